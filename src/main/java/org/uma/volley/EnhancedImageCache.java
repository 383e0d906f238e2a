/*
 * A bitmap cache keyed by string that can also be drained.
 */
package org.uma.volley;

import android.graphics.Bitmap;

public interface EnhancedImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);

    void drain();
}
