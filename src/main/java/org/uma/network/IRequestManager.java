/*
 * Wraps a Volley request queue: adding and cancelling requests by tag, draining, and looking up
 * cached image files.
 */
package org.uma.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;

public interface IRequestManager {
    void addRequest(Request<?> request, Object tag);

    void cancelAll(Object tag);

    void drain();

    File getCachedImageFile(String url);

    boolean isCacheExists(Request<?> request);

    RequestQueue obtainRequestQueue();
}
