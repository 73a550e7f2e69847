/*
 * Stand-in for the app's ad loader. The ad network is not rebuilt here: load() leaves the ad
 * layout as it is, so the screens run without ads.
 */
package com.cyrivel.wallpapers.desert;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    /**
     * Would load an ad into the layout; the stand-in shows none.
     *
     * @param activity the screen showing the ad
     * @param adLayout the layout that holds the ad, or null
     */
    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
