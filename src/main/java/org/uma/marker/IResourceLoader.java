/*
 * Declares how a drawable's bitmap is fetched: a synchronous cache lookup by uri and size, an
 * asynchronous load that reports to a listener after the processor runs, and cancellation by tag.
 */
package org.uma.marker;

import android.graphics.Bitmap;

import org.uma.cache.IImageLoader;
import org.uma.network.ILoadDataListener;
import org.uma.volley.IImageProcessor;

/**
 * Loads the bitmap of a uri for a drawable through an image loader.
 */
public interface IResourceLoader {
    Bitmap getCached(IImageLoader imageLoader, String uri, int width, int height, int flags);

    void load(IImageLoader imageLoader, String uri, ILoadDataListener<Bitmap> listener,
              IImageProcessor processor, int width, int height, Object tag, int flags);

    /**
     * Cancels the loads that were started with the same tag object.
     */
    void cancel(Object tag);
}
