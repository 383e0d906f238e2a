package com.mintegral.msdk.out;

/** Stand-in for Mintegral's InterstitialListener. */
public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String error);

    void onInterstitialShowFail(String error);

    void onInterstitialShowSuccess();

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
