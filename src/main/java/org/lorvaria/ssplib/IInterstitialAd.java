/*
 * A loaded interstitial: set its listener, show it on an Activity, read its click type, release
 * it.
 */
package org.lorvaria.ssplib;

import android.app.Activity;

public interface IInterstitialAd {
    void destroy();

    void setAdEventListener(IInterstitialAdEventListener listener);

    void show(Activity activity);

    String getClickType();
}
