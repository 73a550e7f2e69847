package com.cyrivel.wallpapers.desert;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /**
     * @param activity the activity to start from
     * @param intent the intent to start
     */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
