package com.kwad.sdk.export.i;

import android.app.Activity;

/** Stand-in for Kuaishou KsAdSDK's KsRewardVideoAd: shown once; closing it verifies the reward. */
public class KsRewardVideoAd extends KsVideoAdBase<KsRewardVideoAd.RewardAdInteractionListener> {
    public interface RewardAdInteractionListener extends KsVideoAdBase.Listener {
        void onRewardVerify();
    }

    KsRewardVideoAd(long posId) {
        super(posId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** config: play options; the stand-in has none. */
    public void showRewardVideoAd(Activity activity, Object config) {
        show(activity, "Kwai reward video", RewardAdInteractionListener::onRewardVerify);
    }
}
