/*
 * Main-thread callbacks that report a native ad load: the ad, or a message with an error code.
 */
package org.lorvaria.ssplib;

import android.support.annotation.MainThread;
import android.support.annotation.UiThread;

@UiThread
@MainThread
public interface INativeAdLoadListener {

    void loadSuccess(ISspNativeAd nativeAd);

    void loadFail(String msg, int errorCode);
}
