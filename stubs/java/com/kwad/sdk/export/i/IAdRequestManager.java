package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

/** Stand-in for Kuaishou KsAdSDK's ad request manager and its load listeners. */
public interface IAdRequestManager {
    interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    void loadDrawAd(AdScene scene, DrawAdListener listener);

    void loadFullScreenVideoAd(AdScene scene, FullScreenVideoAdListener listener);

    void loadFeedAd(AdScene scene, FeedAdListener listener);

    void loadNativeAd(AdScene scene, NativeAdListener listener);

    void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);
}
