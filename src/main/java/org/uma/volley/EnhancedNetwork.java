/*
 * A network that stamps each AbstractRequest's start time just before the HTTP exchange. It pairs
 * with EnhancedRequestQueue, which stamps the enqueue time.
 */
package org.uma.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;

/**
 * Stamps the time a request goes to the network.
 */
public class EnhancedNetwork extends BasicNetwork {

    public EnhancedNetwork(BaseHttpStack httpStack) {
        super(httpStack);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Other Request types pass through unstamped.
        if (request instanceof AbstractRequest) {
            ((AbstractRequest<?>) request).markStarted();
        }
        return super.performRequest(request);
    }
}
