package org.uma.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.concurrent.atomic.AtomicInteger;

import org.uma.R;
import org.uma.graphics.view.api.IRemoteImageView;
import org.uma.network.ILoadDataListener;
import org.uma.network.IRequestManager;
import org.uma.volley.EnhancedImageCache;
import org.uma.volley.EnhancedImageLoader;
import org.uma.volley.IImageProcessor;

/**
 * 网络图片加载器
 */
public class DefaultImageCacheManager implements IImageCacheManager {
    /**
     * Task ids are shared by all instances. Each load tags its view, so only the newest load
     * updates that view.
     */
    private static final AtomicInteger taskIdCounter = new AtomicInteger();

    static class ImageRequest implements IImageRequest {
        private final EnhancedImageLoader.ImageContainer container;

        ImageRequest(EnhancedImageLoader.ImageContainer container) {
            this.container = container;
        }

        @Override
        public void cancel() {
            container.cancelRequest();
        }

        @Override
        public String getRequestUrl() {
            return container.getRequestUrl();
        }

        @Override
        public long getRequestLifeTime() {
            // Returns -1 when the container has no parent request.
            if (container.getParentRequest() != null) {
                return container.getParentRequest().getRequestLifeTime();
            }

            return -1;
        }
    }

    private final EnhancedImageLoader imageLoader;
    private final EnhancedImageCache imageCache;

    /**
     * 网络图片加载器
     *
     * @param memoryPercent  使用内存百分比 ( 0 < memoryPercent <= 1 )
     */
    public DefaultImageCacheManager(Context context, IRequestManager requestManager,
                                    float memoryPercent) {
        this(context, requestManager, createDefaultCache(context, memoryPercent));
    }

    /**
     * 网络图片加载器
     * <p>
     * 直接指定缓存大小，单位: byte，1024*1024
     */
    public DefaultImageCacheManager(Context context, IRequestManager requestManager, int cacheSize) {
        this(context, requestManager, new BitmapLruCache(cacheSize));
    }

    /**
     * 网络图片加载器
     *
     * @param imageCache     图片缓存器，内存、磁盘、混合
     */
    public DefaultImageCacheManager(Context context, IRequestManager requestManager,
                                    EnhancedImageCache imageCache) {
        this(context, imageCache,
                new EnhancedImageLoader(requestManager.obtainRequestQueue(), imageCache));
    }

    /**
     * 网络图片加载器
     */
    public DefaultImageCacheManager(Context context, EnhancedImageCache imageCache,
                                    EnhancedImageLoader imageLoader) {
        this.imageCache = imageCache;
        this.imageLoader = imageLoader;
    }

    private static EnhancedImageCache createDefaultCache(Context context,
                                                         float memoryPercent) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is in MB. For example, 128 MB with 0.25 gives a 32 MB cache (33554432
        // bytes).
        int maxSize = (int) (1024 * 1024 * am.getMemoryClass() * memoryPercent);
        return new BitmapLruCache(maxSize);
    }

    @Override
    public Bitmap getCached(String url, int maxWidth, int maxHeight) {
        return imageLoader.getCached(url, maxWidth, maxHeight);
    }

    @Override
    public EnhancedImageCache getCache() {
        return imageCache;
    }

    @Override
    public <TRemoteImageView extends View & IRemoteImageView>
    IImageRequest loadImage(String imgUrl,
                            final TRemoteImageView imageView,
                            int defaultImageResId,
                            Object requestTag,
                            RetryPolicy retryPolicy,
                            Request.Priority priority,
                            Bitmap.Config bitmapConfig
    ) {
        return loadImage(imgUrl, imageView, defaultImageResId, 0, 0, requestTag, retryPolicy, priority,
                bitmapConfig);
    }

    @Override
    public <TRemoteImageView extends View & IRemoteImageView> IImageRequest loadImage(
            String imgUrl,
            TRemoteImageView imageView,
            int defaultImageResId,
            int maxWidth,
            int maxHeight,
            Object requestTag,
            RetryPolicy retryPolicy,
            Request.Priority priority,
            Bitmap.Config bitmapConfig) {
        Resources rs = imageView.getResources();
        EnhancedImageLoader.ImageListener listener = createRemoteListener(imageView, imgUrl,
                rs.getDrawable(defaultImageResId), rs.getDrawable(defaultImageResId));

        EnhancedImageLoader.ImageContainer imgContainer = imageLoader.get(imgUrl, listener,
                null,
                maxWidth, maxHeight,
                requestTag, retryPolicy, priority,
                bitmapConfig);

        return new ImageRequest(imgContainer);
    }

    /**
     * 显示网络图片
     */
    @Override
    public IImageRequest loadImage(String imgUrl,
                                   final View imageView, ILoadDataListener<Bitmap> listener,
                                   Object requestTag,
                                   RetryPolicy retryPolicy,
                                   Request.Priority priority, Bitmap.Config bitmapConfig
    ) {
        EnhancedImageLoader.ImageContainer imgContainer = imageLoader.get(imgUrl, createListener(imageView, imgUrl, listener),
                null,
                0, 0, requestTag, retryPolicy, priority, bitmapConfig);

        return new ImageRequest(imgContainer);
    }

    @Override
    public IImageRequest loadImage(String imgUrl,
                                   ILoadDataListener<Bitmap> listener, int maxWidth,
                                   int maxHeight, Object requestTag) {
        // No image processor is used here.
        return loadImage(imgUrl, listener, null, maxWidth, maxHeight, requestTag);
    }

    @Override
    public IImageRequest loadImage(String imgUrl,
                                   ILoadDataListener<Bitmap> listener,
                                   IImageProcessor imageProcessor,
                                   int maxWidth,
                                   int maxHeight,
                                   Object requestTag) {
        EnhancedImageLoader.ImageContainer imgContainer = imageLoader.get(imgUrl, createListener(null, imgUrl, listener),
                imageProcessor,
                maxWidth, maxHeight,
                requestTag, null, null,
                Bitmap.Config.ARGB_8888);

        return new ImageRequest(imgContainer);
    }

    private <TRemoteImageView extends View & IRemoteImageView> EnhancedImageLoader.ImageListener
    createRemoteListener(
            final TRemoteImageView imageView,
            final String imgUrl,
            final Drawable defImg,
            final Drawable errImg
    ) {
        final Integer taskId = taskIdCounter.incrementAndGet();
        // Tagging the view with this id lets older listeners on a reused view see that they are
        // stale.
        imageView.setTag(R.id.uma_task_id_for_loading_image, taskId);
        return new EnhancedImageLoader.ImageListener() {
            @Override
            public void onResponse(EnhancedImageLoader.ImageContainer response, boolean isImmediate) {
                if (!isCurrentTask()) {
                    return;
                }

                Bitmap bmp = response.getBitmap();
                if (bmp != null) {
                    // The 9, 1, 4 and 2 values are mode codes passed to updateRemoteImage: an
                    // immediate cached hit with a placeholder, a loaded image, no bitmap, and an
                    // error.
                    if (isImmediate && defImg != null) {
                        imageView.updateRemoteImage(response, imgUrl, bmp, defImg, 9);
                    } else {
                        imageView.updateRemoteImage(response, imgUrl, bmp, defImg, 1);
                    }
                } else if (defImg != null) {
                    imageView
                            .updateRemoteImage(response, imgUrl, bmp, defImg, 4);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Without an error image, errors leave the view unchanged.
                if (errImg == null || !isCurrentTask()) {
                    return;
                }

                imageView.updateRemoteImage(null, imgUrl, null, errImg, 2);
            }

            private boolean isCurrentTask() {
                Integer imageTag = (Integer) imageView.getTag(R.id.uma_task_id_for_loading_image);
                return taskId.equals(imageTag);
            }
        };
    }

    private EnhancedImageLoader.ImageListener createListener(final View imageView,
                                         final String imgUrl,
                                         final ILoadDataListener<Bitmap> listener
    ) {
        final Integer taskId = taskIdCounter.incrementAndGet();

        if (imageView != null) {
            imageView.setTag(R.id.uma_task_id_for_loading_image, taskId);
        }

        if (listener != null) {
            // onStart fires at once, before the request is queued.
            listener.onStart();
        }

        return new EnhancedImageLoader.ImageListener() {
            @Override
            public void onResponse(EnhancedImageLoader.ImageContainer response, boolean isImmediate) {
                // Status 1 means an immediate bitmap and 0 a loaded one; when the bitmap is null
                // it is 3 if immediate, otherwise 2.
                int status = isImmediate ? 1 : 0;
                if (listener != null && isCurrentTask()) {
                    if (response.getBitmap() != null) {
                        listener.onResponse(status, null, response.getBitmap());
                    } else {
                        status = isImmediate ? 3 : 2;
                        listener.onResponse(status, null, null);
                    }
                    listener.onPostResponse(status, new Pair<Long, Long>(response.getQueueProcessTime(), response.getRequestLifetime()));
                }
            }

            private boolean isCurrentTask() {
                Integer imageTag = null;
                if (imageView != null) {
                    imageTag = (Integer) imageView.getTag(R.id.uma_task_id_for_loading_image);
                }

                // With no view, or no tag on the view, the response always counts as current.
                return imageTag == null ? true : taskId.equals(imageTag);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors skip the current-task check and onPostResponse, and always report status
                // 2.
                if (listener != null) {
                    listener.onResponse(2, null, null);
                }
            }
        };
    }

    @Override
    public void drain() {
        // Pending loads are drained before eviction, and the cache is drained last.
        imageLoader.drain();
        imageLoader.evictAll();
        imageCache.drain();
    }

    @Override
    public boolean isMemoryCached(String url) {
        // Checks only the 0x0 size key, so bitmaps cached at other sizes are not matched.
        return imageLoader.isCached(url, 0, 0);
    }
}
