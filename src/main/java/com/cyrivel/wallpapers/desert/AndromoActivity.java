package com.cyrivel.wallpapers.desert;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens. A screen names itself through the hooks below and calls
 * {@link #initializeActivity()} from onCreate to lay itself out.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Whether this screen is the app's first; every other screen shows Up. */
    protected abstract boolean isRootActivity();

    /** The class names of the app's screens. */
    public abstract String[] getActivityClasses();

    /** The kind of screen, e.g. "Photo Index". */
    protected abstract String getActivityType();

    /** The title shown in the action bar. */
    protected abstract String getActivityTitle();

    /** Whether the app's settings let this screen open. */
    protected abstract boolean checkSetting();

    /** Sets the screen's content view. */
    protected abstract void setContentLayout();

    /**
     * Lays out the screen, unless its setting keeps it closed: content, title, and Up for every
     * screen but the root.
     */
    protected void initializeActivity() {
        if (!checkSetting()) {
            return;
        }
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !isRootActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Refreshes the screen's ads; screens extend it and call super. */
    public void refreshAds() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the screen below.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen's setting lets it open.
     */
    public static class SettingChecker {
        /**
         * @param context context for reading the app's preferences
         * @param setting the name of a boolean preference that gates the screen, or "none"
         * @return true when the setting is "none" or the preference is on (the default)
         */
        public boolean check(Context context, String setting) {
            return "none".equals(setting)
                    || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(setting, true);
        }
    }
}
