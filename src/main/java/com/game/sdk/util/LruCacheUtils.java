/*
 * Keeps one process-wide bitmap cache, created on the first getInstance call. Its budget and each
 * entry's weight are both counted in kilobytes. addBitmapToMemoryCache reads by key before
 * storing, so a bitmap that is already cached is never replaced.
 */
package com.game.sdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of downloaded images, keyed by url, using an eighth of the heap.
 */
public class LruCacheUtils {
    private static LruCacheUtils sInstance;
    private final LruCache<String, Bitmap> mMemoryCache;

    private LruCacheUtils() {
        // The budget is in KB: maxMemory / 1024 converts bytes to KB and / 8 takes an eighth, so a
        // 256 MB heap gives 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Uses the same unit as the budget, so an 800x600 ARGB_8888 bitmap (1,920,000
                // bytes) weighs 1875.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that two threads calling this for the first time at once still create only
     * one instance.
     */
    public static synchronized LruCacheUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LruCacheUtils();
        }
        return sInstance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key stays; later adds for that key are ignored until it is
        // evicted. A null key or bitmap is dropped without any error.
        if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
