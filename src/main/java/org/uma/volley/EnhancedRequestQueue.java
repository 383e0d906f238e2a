/*
 * A request queue that stamps an AbstractRequest's enqueue time as it is added.
 */
package org.uma.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Stamps the enqueue time of the requests it takes.
 */
public class EnhancedRequestQueue extends RequestQueue {

    public EnhancedRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        // Stamping happens before super.add, so the time is set before any dispatcher can pick the
        // request up.
        if (request instanceof AbstractRequest) {
            ((AbstractRequest<T>) request).markEnqueued();
        }
        return super.add(request);
    }
}
