/*
 * Base for requests that carry two timestamps: when they entered the queue and when they went to
 * the network. EnhancedRequestQueue and EnhancedNetwork set them, which is why the marking methods
 * are package-private.
 */
package org.uma.volley;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A request that knows when it was queued and when it went to the network.
 */
public abstract class AbstractRequest<T> extends Request<T> {
    /**
     * Both stamps stay 0 until marked; startTime stays 0 if the request never reaches the network.
     */
    private long enqueueTime;
    private long startTime;

    public AbstractRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    void markEnqueued() {
        enqueueTime = System.currentTimeMillis();
    }

    void markStarted() {
        startTime = System.currentTimeMillis();
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Milliseconds since the request was queued, -1 before that.
     */
    public long getRequestLifeTime() {
        // For example, queued at 1000 and read at 1500 gives 500.
        return enqueueTime > 0 ? System.currentTimeMillis() - enqueueTime : -1;
    }
}
