package com.cyrivel.wallpapers.desert;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The process's cache of decoded asset images, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    /** Decoded images, sized in kilobytes. */
    private final LruCache<String, BitmapDrawable> memoryCache;

    private ImageCache(int maxKilobytes) {
        memoryCache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /**
     * @param context context for the app's memory class
     * @return the one cache of this process, taking an eighth of the app's memory
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            instance = new ImageCache(am.getMemoryClass() * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached image for a path, or starts the task that loads it.
     *
     * @param assetPath the asset path of the image
     * @param task the task that loads the image when it is not cached
     * @return the cached image, or null when the task was started
     */
    public BitmapDrawable loadImage(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = memoryCache.get(assetPath);
        if (cached == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }

    /** Keeps a loaded image. */
    void put(String assetPath, BitmapDrawable image) {
        memoryCache.put(assetPath, image);
    }
}
