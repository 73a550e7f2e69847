package com.cyrivel.wallpapers.desert;

import android.os.Build;

/**
 * What the device allows, decided from {@link Build}.
 */
public final class DeviceFeatures {
    private DeviceFeatures() {
    }

    /**
     * @return true where the platform has no WallpaperManager (before API 5)
     */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
