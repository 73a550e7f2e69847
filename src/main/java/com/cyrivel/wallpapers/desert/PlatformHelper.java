package com.cyrivel.wallpapers.desert;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Platform differences in setting the wallpaper, decided from {@link Build}. Amazon's Fire OS
 * offers no "Set as" targets for images and has a wallpaper picker of its own; stock Android
 * needs neither the chooser preference nor the fallback.
 */
public final class PlatformHelper {
    private PlatformHelper() {
    }

    /** @return true on Amazon's Fire OS */
    private static boolean isFireOs() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** @return true where the chooser is preferred to setting the wallpaper directly */
    public static boolean prefersChooser() {
        return isFireOs();
    }

    /** @return true where the platform has its own wallpaper picker to fall back on */
    public static boolean hasWallpaperFallback() {
        return isFireOs();
    }

    /**
     * Opens the platform's wallpaper picker.
     *
     * @param activity the activity to start it from
     */
    public static void openWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
