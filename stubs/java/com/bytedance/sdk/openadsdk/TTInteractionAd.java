package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.StandIn;

/** Stand-in for Pangolin's TTInteractionAd: an interstitial shown over the activity. */
public class TTInteractionAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private final String codeId;
    private AdInteractionListener listener;
    private final int interactionType = StandInDownloads.interactionType;
    private TTAppDownloadListener downloadListener;

    TTInteractionAd(String codeId) {
        this.codeId = codeId;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        StandIn.showFullScreen(activity, "Pangolin interstitial " + codeId, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onAdShow(); }
            @Override public void onClicked() {
                if (listener != null) listener.onAdClicked();
                StandInDownloads.clicked(interactionType, downloadListener, codeId);
            }
            @Override public void onClosed() { if (listener != null) listener.onAdDismiss(); }
        });
    }
}
