/*
 * The single callback gets the loader's container, the URL, and a bitmap or drawable, with the
 * mode code telling which case applies.
 */
package org.uma.graphics.view.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.uma.volley.EnhancedImageLoader;

/**
 * A view that shows a remote image. Modes: 9 cached hit with a placeholder, 1 loaded, 4 no bitmap
 * yet (placeholder), 2 error.
 */
public interface IRemoteImageView {
    void updateRemoteImage(EnhancedImageLoader.ImageContainer container, String url, Bitmap bitmap,
                           Drawable drawable, int mode);
}
