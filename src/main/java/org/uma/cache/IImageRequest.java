/*
 * A handle on one image request: it can be cancelled and reports its URL and life time.
 */
package org.uma.cache;

public interface IImageRequest {
    void cancel();

    String getRequestUrl();

    long getRequestLifeTime();
}
