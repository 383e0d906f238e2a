package com.kwad.sdk.export.i;

import android.app.Activity;

import adstub.StandIn;

/** Stand-in for Kuaishou KsAdSDK's KsFullScreenVideoAd: shown once over the activity. */
public class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean enabled = true;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** config: play options; the stand-in has none. */
    public void showFullScreenVideoAd(Activity activity, Object config) {
        enabled = !StandIn.showFullScreen(activity, "Kwai full-screen video " + posId, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onVideoPlayStart(); }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(); }
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onPageDismiss();
                }
            }
        });
    }
}
