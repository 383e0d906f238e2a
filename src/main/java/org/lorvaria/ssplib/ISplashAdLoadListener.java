/*
 * Splash load result: the loaded SspSplashAd, or a code and message.
 */
package org.lorvaria.ssplib;

public interface ISplashAdLoadListener {
    void onAdLoaded(SspSplashAd ad);

    /** Unlike the other load listeners, the code comes first. */
    void onFailed(int code, String message);
}
