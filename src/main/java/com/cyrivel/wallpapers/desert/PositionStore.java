package com.cyrivel.wallpapers.desert;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The photo index position kept in the app's preferences.
 */
public final class PositionStore {
    /** The preference key, the same name as the position extra of the content screen. */
    private static final String KEY = "index_position";

    private PositionStore() {
    }

    /**
     * @param context context for reading the app's preferences
     * @return the saved position, or 0 when none is saved
     */
    public static int getPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }
}
