/*
 * Declares an image loader with a memory cache: cached lookups by URL and size, loadImage
 * overloads that deliver to an IRemoteImageView or an ILoadDataListener, and drain and
 * isMemoryCached for the cache. Each load returns an IImageRequest handle for cancelling.
 */
package org.uma.cache;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import org.uma.graphics.view.api.IRemoteImageView;
import org.uma.network.ILoadDataListener;
import org.uma.volley.EnhancedImageCache;
import org.uma.volley.IImageProcessor;

/**
 * Extending IImageLoader lets a manager be passed wherever that handle is expected.
 */
public interface IImageCacheManager extends IImageLoader {
    Bitmap getCached(String url, int maxWidth, int maxHeight);

    EnhancedImageCache getCache();

    <TRemoteImageView extends View & IRemoteImageView> IImageRequest loadImage(String imgUrl,
            TRemoteImageView imageView, int defaultImageResId, Object requestTag, RetryPolicy retryPolicy,
            Request.Priority priority, Bitmap.Config bitmapConfig);

    <TRemoteImageView extends View & IRemoteImageView> IImageRequest loadImage(String imgUrl,
            TRemoteImageView imageView, int defaultImageResId, int maxWidth, int maxHeight, Object requestTag,
            RetryPolicy retryPolicy, Request.Priority priority, Bitmap.Config bitmapConfig);

    /**
     * This overload takes any View and delivers the bitmap to the listener, together with a retry
     * policy, priority and bitmap config.
     */
    IImageRequest loadImage(String imgUrl, View imageView, ILoadDataListener<Bitmap> listener, Object requestTag,
                            RetryPolicy retryPolicy, Request.Priority priority, Bitmap.Config bitmapConfig);

    IImageRequest loadImage(String imgUrl, ILoadDataListener<Bitmap> listener, int maxWidth, int maxHeight,
                            Object requestTag);

    /**
     * Takes an IImageProcessor along with the size limits and the tag.
     */
    IImageRequest loadImage(String imgUrl, ILoadDataListener<Bitmap> listener, IImageProcessor imageProcessor,
                            int maxWidth, int maxHeight, Object requestTag);

    void drain();

    boolean isMemoryCached(String url);
}
