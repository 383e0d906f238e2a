/*
 * Interstitial load result: the ad, or a message and code.
 */
package org.lorvaria.ssplib;

public interface IInterstitialAdLoadListener {
    void loadSuccess(SspInterstitialAd ad);

    void loadFail(String message, int code);
}
