package org.uma.volley;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Coalesces requests that share a cache key into one network request and delivers results in
 * batches on the main thread. The maps are plain HashMaps and are only safe if every call and
 * every response callback runs on the main thread.
 */
public class EnhancedImageLoader {
    private final EnhancedImageCache imageCache;

    /**
     * HashMap of Cache keys -> BatchedImageRequest used to track in-flight requests so
     * that we can coalesce multiple requests to the same URL into a single network request.
     */
    private final HashMap<String, BatchedImageRequest> batchedRequests =
            new HashMap<>();

    /**
     * HashMap of the currently pending responses (waiting to be delivered).
     */
    private final HashMap<String, BatchedImageRequest> batchedResponses =
            new HashMap<>();

    /**
     * Handler to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runnable for in-flight response delivery.
     */
    private Runnable pendingDelivery;

    private final RequestQueue requestQueue;

    /**
     * Milliseconds between the first finished response and the batched delivery.
     */
    private int batchedResponseDelay = 100;

    /**
     * Constructs a new ImageLoader.
     *
     * @param queue The RequestQueue to use for making image requests.
     * @param imageCache The cache for retrieving and storing images.
     */
    public EnhancedImageLoader(RequestQueue queue, EnhancedImageCache imageCache) {
        requestQueue = queue;
        this.imageCache = imageCache;
    }

    /**
     * The default implementation of ImageListener which handles basic functionality
     * of showing a default image until the network response is received, at which point
     * it will switch to either the actual image or the error image.
     * @param imageView The imageView that the listener is associated with.
     * @param defaultImageResId Default image resource ID to use, or 0 if it doesn't exist.
     * @param errorImageResId Error image resource ID to use, or 0 if it doesn't exist.
     */
    public static ImageListener getImageListener(final ImageView imageView,
                                                 final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 0 means no resource, and the view is left unchanged.
                if (errorImageResId != 0) {
                    imageView.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // A null bitmap is the immediate "not loaded yet" callback from get(), so the
                // default image is shown.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    imageView.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * Interface for the response handlers on image requests.
     *
     * The call flow is:
     * 1) Upon being attached to a request, onResponse(response, true) will
     * be invoked to reflect any cached data that was already available.
     * 2) After a network response returns, only one of the following cases
     * will happen:
     *   - onResponse(response, false) will be called if the image was loaded.
     *   - onErrorResponse will be called if there was an error loading the
     *     image.
     */
    public interface ImageListener extends Response.ErrorListener {
        /**
         * Listens on a response from the image loader.
         * @param response Holds the bitmap if available.
         * @param isImmediate True if this was called during ImageLoader.get() variants.
         * This can be used to differentiate between a cached image loading and a network
         * image loading in order to, for example, run an animation to fade in network loaded
         * images.
         */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * Checks if the item is available in the cache.
     *
     * @param requestUrl
     *            The url of the remote image
     * @param maxWidth
     *            The maximum width of the returned image.
     * @param maxHeight
     *            The maximum height of the returned image.
     * @return True if the item exists in cache, false otherwise.
     */
    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        // A null URL returns false without the main-thread check.
        return getCached(requestUrl, maxWidth, maxHeight) != null;
    }


    /**
     * Returns an ImageContainer for the requested URL.
     *
     * The ImageContainer will contain either the specified default bitmap or the loaded bitmap.
     * If the default was returned, the {@link ImageListener} will be invoked when the
     * request is fulfilled.
     *
     * @param requestUrl The URL of the image to be loaded.
     * @param imageListener The listener to call when the remote image is loaded.
     * @return The ImageContainer containing the default image to be used in place of the remote image,
     *         and can be canceled/reused.
     */
    public ImageContainer get(String requestUrl, ImageListener imageListener, Object tag,
                                       RetryPolicy retryPolicy, Request.Priority priority) {
        // No image processor, 0 for both sizes and RGB_565 decoding.
        return get(requestUrl, imageListener, null, 0, 0, tag, retryPolicy, priority, Bitmap.Config.RGB_565);
    }

    /**
     * Returns an ImageContainer for the requested URL.
     *
     * The ImageContainer will contain either the specified default bitmap or the loaded bitmap.
     * If the default was returned, the {@link ImageListener} will be invoked when the
     * request is fulfilled.
     *
     * @param requestUrl The URL of the image to be loaded.
     * @param imageListener The listener to call when the remote image is loaded.
     * @param maxWidth The maximum width to return.
     * @param maxHeight The maximum height to return.
     * @return The ImageContainer containing the default image to be used in place of the remote image,
     *         and can be canceled/reused.
     */
    public ImageContainer get(String requestUrl, ImageListener imageListener, IImageProcessor imageProcessor,
                                       int maxWidth, int maxHeight, Object tag, RetryPolicy retryPolicy,
                                       Request.Priority priority, Bitmap.Config decodeConfig) {
        // only fulfill requests that were initiated from the main thread.
        checkMainThread();

        // Width and height are part of the key, so one URL at two sizes makes two separate
        // requests and cache entries.
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);

        // Try to look up the request in the cache of remote images.
        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        // A cache hit builds a container with no cache key and no listener, so cancelRequest() on
        // it does nothing. The listener is called once, with isImmediate true.
        if (cachedBitmap != null) {
            // Return the cached bitmap.
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            imageListener.onResponse(container, true);
            return container;
        }

        // The bitmap did not exist in the cache, fetch it!
        ImageContainer imageContainer =
                new ImageContainer(null, requestUrl, cacheKey, imageListener);

        // Update the caller to let them know that they should use the default bitmap.
        imageListener.onResponse(imageContainer, true);

        // Check to see if a request is already in-flight.
        BatchedImageRequest request = batchedRequests.get(cacheKey);
        // A later caller's non-null processor replaces the one already set on the shared request.
        if (request != null) {
            if (imageProcessor != null) {
                request.setImageProcessor(imageProcessor);
            }
            // If it is, add this request to the list of listeners.
            request.addContainer(imageContainer);
            return imageContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        ModifiedImageRequest newRequest =
                new ModifiedImageRequest(requestUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                onBitmapLoaded(cacheKey, response);
                            }
                        }, maxWidth, maxHeight,
                        decodeConfig, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onRequestFailed(cacheKey, error);
                    }
                }, priority);

        if (imageProcessor != null) {
            newRequest.setImageProcessor(imageProcessor);
        }

        if (retryPolicy != null) {
            newRequest.setRetryPolicy(retryPolicy);
        }

        if (tag != null) {
            newRequest.setTag(tag);
        }

        // The request is queued before it is tracked. This relies on its callbacks arriving later
        // on the main thread, after the put below.
        requestQueue.add(newRequest);

        // Only the first caller's container is passed here. Later callers for the same key join
        // through addContainer().
        batchedRequests.put(cacheKey,
                new BatchedImageRequest(newRequest, imageContainer));
        return imageContainer;
    }

    public Bitmap getCached(String requestUrl, int maxWidth, int maxHeight) {
        if (requestUrl == null) {
            return null;
        }

        checkMainThread();

        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        return imageCache.getBitmap(cacheKey);
    }

    /**
     * Sets the amount of time to wait after the first response arrives before delivering all responses.
     * Batching can be disabled entirely by passing in 0.
     * @param newBatchedResponseDelayMs The time in milliseconds to wait.
     */
    public void setBatchedResponseDelay(int newBatchedResponseDelayMs) {
        batchedResponseDelay = newBatchedResponseDelayMs;
    }

    /**
     * Handler for when an image was successfully loaded.
     * @param cacheKey The cache key that is associated with the image request.
     * @param response The bitmap that was returned from the network.
     */
    private void onBitmapLoaded(String cacheKey, Bitmap response) {
        // Cache the image that was fetched.
        imageCache.putBitmap(cacheKey, response);

        // Remove the request from the list of in-flight requests.
        BatchedImageRequest request = batchedRequests.remove(cacheKey);

        // After drain(), or once the last container cancelled, no entry exists. The bitmap is
        // still cached but nobody is notified.
        if (request != null) {
            // Update the response bitmap.
            request.responseBitmap = response;

            // Send the batched response
            scheduleDelivery(cacheKey, request);
        }
    }

    /**
     * Handler for when an image failed to load.
     * @param cacheKey The cache key that is associated with the image request.
     */
    private void onRequestFailed(String cacheKey, VolleyError error) {
        // Remove the request from the list of in-flight requests.
        BatchedImageRequest request = batchedRequests.remove(cacheKey);

        // An error with no tracked request is ignored.
        if (request != null) {
            // Set the error for this request
            request.setError(error);

            // Send the batched response
            scheduleDelivery(cacheKey, request);
        }
    }

    /**
     * Container object for all of the data surrounding an image request.
     */
    public class ImageContainer {
        /** The most relevant bitmap for the container: the cached or loaded bitmap, if any. */
        private Bitmap bitmap;

        /**
         * Null for containers returned from a cache hit.
         */
        private BatchedImageRequest batchedImageRequest;

        private final String requestUrl;

        /** The cache key that was associated with the request */
        private final String cacheKey;

        /** Listener to notify when the bitmap is available. */
        private final ImageListener listener;

        public ImageContainer(Bitmap bitmap, String requestUrl,
                              String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /**
         * Returns the request URL that was originally requested.
         */
        public String getRequestUrl() {
            return requestUrl;
        }

        /**
         * Returns the BatchedImageRequest for this imageContainer
         */
        public BatchedImageRequest getParentRequest() {
            return this.batchedImageRequest;
        }

        /* package */
        void setParentRequest(BatchedImageRequest parent) {
            this.batchedImageRequest = parent;
        }

        /**
         * Gets the request lifetime of the AbstractRequest that is associated with this ImageContainer
         *
         * @return lifetime in ms
         */
        public long getRequestLifetime() {
            if (batchedImageRequest != null) {
                return batchedImageRequest.getRequestLifeTime();
            }

            // -1 means no request is attached, as for a cache hit.
            return -1;
        }

        /**
         * Gets the difference between the time that the request was enqueued versus when it was given to
         * the network
         *
         * @return time in ms
         */
        public long getQueueProcessTime() {
            if (batchedImageRequest != null) {
                return batchedImageRequest.getQueueProcessTime();
            }

            return -1;
        }

        /**
         * Cancels the request if necessary
         */
        public void cancelRequest() {
            // A missing listener marks a cache-hit container, which never joined a request.
            if (listener == null) {
                return;
            }

            // Cancelling the last container of an in-flight request cancels the network request
            // and untracks the key, so a later get() starts a new request.
            BatchedImageRequest request = batchedRequests.get(cacheKey);
            if (request != null) {
                boolean canceled = request.removeContainerAndCancelIfNecessary(this);
                if (canceled) {
                    batchedRequests.remove(cacheKey);
                }
            } else {
                // check to see if it is already batched for delivery.
                request = batchedResponses.get(cacheKey);
                if (request != null) {
                    request.removeContainerAndCancelIfNecessary(this);
                    if (request.containers.size() == 0) {
                        // The key is dropped only when no container is left in the pending batch.
                        batchedResponses.remove(cacheKey);
                    }
                }
            }
        }

        /**
         * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Wrapper class used to map a Request to the set of active ImageContainer objects that are
     * interested in its results.
     */
    public static class BatchedImageRequest {
        /** The request being tracked */
        private final AbstractRequest<?> request;
        /**
         * Containers are removed by identity, since ImageContainer does not override equals.
         */
        private final LinkedList<ImageContainer> containers = new LinkedList<>();

        /**
         * Error if one occurred for this set of requests.
         */
        private VolleyError error;

        /**
         * The resulting bitmap from the request.
         */
        private Bitmap responseBitmap;

        public BatchedImageRequest(AbstractRequest<?> request, ImageContainer container) {
            this.request = request;
            // The first container joins at construction, so a new batch never starts empty.
            addContainer(container);
        }

        /**
         * Gets the error from the request if it exists.
         */
        public VolleyError getError() {
            return error;
        }

        /**
         * Sets the error of the request if it exists.
         */
        public void setError(VolleyError error) {
            this.error = error;
        }

        /**
         * Adds another ImageContainer to the list of those interested in the results of
         * the request.
         */
        public void addContainer(ImageContainer container) {
            container.setParentRequest(this);

            containers.add(container);
        }

        /**
         * Detaches the bitmap container from the request and cancels the request if no one is
         * left listening.
         * @param container The container to remove from the list
         * @return True if the request was canceled, false otherwise.
         */
        public boolean removeContainerAndCancelIfNecessary(ImageContainer container) {
            containers.remove(container);

            // The network request is cancelled only when the last interested container leaves.
            if (containers.size() == 0) {
                request.cancel();
                return true;
            }

            return false;
        }

        /**
         * Gets the request lifetime of the AbstractRequest that is associated with this ImageContainer
         *
         * @return lifetime in ms
         */
        public long getRequestLifeTime() {
            if (request != null) {
                return request.getRequestLifeTime();
            }

            return -1;
        }

        public void setImageProcessor(IImageProcessor imageProcessor) {
            if (request instanceof ModifiedImageRequest) {
                ((ModifiedImageRequest) request).setImageProcessor(imageProcessor);
            }
        }

        /**
         * Gets the difference between the time that the request was enqueued versus when it was given to
         * the network
         *
         * @return time in ms
         */
        public long getQueueProcessTime() {
            if (request != null) {
                // For example, enqueued at 1000 ms and started at 1040 ms gives 40.
                return request.getStartTime() - request.getEnqueueTime();
            }

            return -1;
        }
    }

    /**
     * Starts the runnable for batched delivery of responses if it is not already started.
     * @param cacheKey The cacheKey of the response being delivered.
     * @param request The BatchedImageRequest to be delivered.
     */
    private void scheduleDelivery(String cacheKey, BatchedImageRequest request) {
        // Responses that finish while a delivery is pending join the same batch. With a 100 ms
        // delay, responses at t=0 and t=60 are both delivered at t=100. A response at t=120 starts
        // a new batch delivered at t=220.
        batchedResponses.put(cacheKey, request);
        // If we don't already have a batch delivery runnable in flight, make a new one.
        if (pendingDelivery == null) {
            pendingDelivery = new Runnable() {
                @Override
                public void run() {
                    for (BatchedImageRequest bir : batchedResponses.values()) {
                        for (ImageContainer container : bir.containers) {
                            // Containers without a listener have nothing to deliver to.
                            if (container.listener == null) {
                                continue;
                            }
                            // The success and error branches are exclusive. A request with an
                            // error never sets its bitmap on the containers.
                            if (bir.getError() == null) {
                                container.bitmap = bir.responseBitmap;
                                container.listener.onResponse(container, false);
                            } else {
                                container.listener.onErrorResponse(bir.getError());
                            }
                        }
                    }
                    // Clearing the map and the runnable lets the next response schedule a fresh
                    // delivery.
                    batchedResponses.clear();
                    pendingDelivery = null;
                }
            };
            // A delay of 0 still posts, so delivery happens on a later loop turn and never inside
            // the response callback.
            mainHandler.postDelayed(pendingDelivery, batchedResponseDelay);
        }
    }

    private void checkMainThread() {
        // A thread without a looper has a null myLooper() and also fails this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    protected String getCacheKey(String requestUrl, int maxWidth, int maxHeight) {
        // For example, URL "a/b.png" at 100 by 50 gives "#W100#H50a/b.png". The extra 12 only
        // presizes the builder.
        return new StringBuilder(requestUrl.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(requestUrl).toString();
    }

    /**
     * Drain all pending runnables from mainHandler, clearing the batchedRequests and batchedResponses
     *
     * This is useful for quickly clearing out pending requests/responses when tearing down the
     * callbacks' receptacle (eg: fragment/activity)
     */
    public void drain() {
        // A null token removes every runnable on this loader's handler, including the pending
        // batch delivery.
        mainHandler.removeCallbacksAndMessages(null);

        pendingDelivery = null;

        // Network requests already queued are not cancelled. Their callbacks find no entry, and
        // only the bitmap cache is updated.
        batchedRequests.clear();
        batchedResponses.clear();
    }

    /**
     * Clears the image cache used.
     * @see EnhancedImageCache#drain()
     */
    public void evictAll() {
        imageCache.drain();
    }
}
