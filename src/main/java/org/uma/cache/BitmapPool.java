package org.uma.cache;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A pool of bitmaps keyed by width, height and config. Access to the pool is synchronized
 * on the class.
 */
public class BitmapPool {
    private static final HashMap<BitmapConfig, ArrayList<Bitmap>> cache = new HashMap<BitmapPool.BitmapConfig, ArrayList<Bitmap>>();

    public synchronized static void clear() {
        for (ArrayList<Bitmap> bitmaps : cache.values()) {
            for (int i = 0, size = bitmaps.size(); i < size; ++i) {
                Bitmap bm = bitmaps.get(i);
                // Skips bitmaps that are already recycled, since a pooled bitmap may have been
                // recycled elsewhere.
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        }

        cache.clear();
    }

    public synchronized static Bitmap obtain(Bitmap origin) {
        BitmapConfig config = new BitmapConfig(origin);
        ArrayList<Bitmap> list = cache.get(config);
        if (list != null && !list.isEmpty()) {
            for (int i = 0, size = list.size(); i < size; ++i) {
                // Every entry taken from the list is removed, so recycled entries are dropped as
                // the loop passes them.
                Bitmap bitmap = list.remove(0);
                if (!bitmap.isRecycled()) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // Copies the pixels one at a time so the reused bitmap ends up as a copy of
                    // origin; both share the same width, height and config.
                    for (int x = 0; x < width; ++x) {
                        for (int y = 0; y < height; ++y) {
                            bitmap.setPixel(x, y, origin.getPixel(x, y));
                        }
                    }

                    markReused(config, bitmap);
                    return bitmap;
                }
            }
        }

        // With no usable pooled bitmap, a new copy of origin is made.
        return copyBitmap(origin);
    }

    private static Bitmap copyBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap);
    }

    @CheckResult
    @Nullable
    public synchronized static Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
        BitmapConfig cacheKey = new BitmapConfig(width, height, config);
        ArrayList<Bitmap> list = cache.get(cacheKey);
        while (list != null && list.size() > 0) {
            Bitmap bitmap = list.remove(0);
            if (bitmap.isRecycled()) {
                continue;
            }
            // The pooled bitmap is cleared to transparent so no earlier content shows through.
            bitmap.eraseColor(Color.TRANSPARENT);
            markReused(cacheKey, bitmap);
            return bitmap;
        }

        // This may return null if creation throws, for example on very large sizes.
        return createBitmap(cacheKey);
    }

    public static void recycle(@Nullable Drawable bitmapDrawable) {
        if (bitmapDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                addToPool(bitmap);
            }
        }
    }

    public static void recycle(@Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        addToPool(bitmap);
    }

    private synchronized static void addToPool(@NonNull Bitmap bitmap) {
        BitmapConfig cacheKey = new BitmapConfig(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());

        ArrayList<Bitmap> list = cache.get(cacheKey);
        if (list == null) {
            list = new ArrayList<Bitmap>();
            cache.put(cacheKey, list);
        }
        // The same bitmap can be added more than once, because duplicates are not checked.
        list.add(bitmap);
    }

    @CheckResult
    @Nullable
    private static Bitmap createBitmap(@NonNull BitmapConfig config) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(config.width, config.height, config.config);
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    private static void markReused(BitmapConfig config, Bitmap bitmap) {
    }

    private static class BitmapConfig {
        public int width;
        public int height;
        public Bitmap.Config config;

        BitmapConfig(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
            // A null config is stored as ARGB_8888, so bitmaps with an unknown config share that
            // key.
            if (this.config == null) {
                this.config = Bitmap.Config.ARGB_8888;
            }
        }

        BitmapConfig(Bitmap bitmap) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.config = bitmap.getConfig();
            if (this.config == null) {
                this.config = Bitmap.Config.ARGB_8888;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BitmapConfig)) {
                return false;
            }

            BitmapConfig other = (BitmapConfig) o;
            return other.width == this.width && other.height == this.height
                    && other.config.equals(this.config);
        }

        @Override
        public int hashCode() {
            // Equal keys give equal hashes, since each field is offset before it is weighted.
            return (width + 1) * 37 + (height + 2) * 47 + (config.ordinal() + 3) * 57;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

}
