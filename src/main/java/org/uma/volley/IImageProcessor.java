/*
 * One hook that transforms a decoded bitmap.
 */
package org.uma.volley;

import android.graphics.Bitmap;

/**
 * Transforms a decoded bitmap before it is cached and delivered.
 */
public interface IImageProcessor {
    Bitmap process(Bitmap bitmap);
}
