package com.quanorio.ngaplut.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of bitmaps, sized to an eighth of the heap.
 */
public class ImageCache {
    private static ImageCache instance = null;

    private final LruCache<String, Bitmap> memoryCache;

    private ImageCache() {
        // Sizes are counted in kilobytes.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }
}
