package com.kwad.sdk.export.i;

import android.app.Activity;

import adstub.StandIn;

/** Stand-in for Kuaishou KsAdSDK's KsRewardVideoAd: shown once; closing it verifies the reward. */
public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();

        void onAdClicked();
    }

    private final long posId;
    private RewardAdInteractionListener listener;
    private boolean enabled = true;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** config: play options; the stand-in has none. */
    public void showRewardVideoAd(Activity activity, Object config) {
        enabled = !StandIn.showFullScreen(activity, "Kwai reward video " + posId, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onVideoPlayStart(); }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(); }
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                }
            }
        });
    }
}
