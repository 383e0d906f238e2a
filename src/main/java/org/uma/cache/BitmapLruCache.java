/*
 * maxBytes is a byte budget because sizeOf counts each bitmap by getByteCount. LruCache evicts the
 * least recently used entries once the total exceeds that budget, and drain empties the cache.
 */
package org.uma.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import org.uma.volley.EnhancedImageCache;

/**
 * Memory cache of bitmaps, sized by their bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements EnhancedImageCache {

    public BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // A 1000x250 ARGB_8888 bitmap counts as 1,000,000 bytes, so a 4,000,000 budget holds four
        // of them.
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    @Override
    public void drain() {
        evictAll();
    }
}
