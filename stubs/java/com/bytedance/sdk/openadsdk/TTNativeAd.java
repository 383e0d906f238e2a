package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for Pangolin's TTNativeAd: the ad events of an ad the app draws. */
public abstract class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
