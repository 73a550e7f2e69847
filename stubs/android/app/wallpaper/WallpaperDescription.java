/*
 * Stand-in for the platform class android.app.wallpaper.WallpaperDescription, which SDK 35's
 * android-all lacks and Robolectric 4.18.1's WallpaperManager shadow loads. Empty: nothing here
 * uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
