package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;

import adstub.StandIn;

/** Stand-in for Kuaishou KsAdSDK's KsFeedAd: a feed ad drawn by the SDK. */
public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private final long posId;
    private final int index;
    private AdInteractionListener listener;

    KsFeedAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        View view = StandIn.adView(context, "Kwai feed ad " + posId + " #" + index, v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        StandIn.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        return view;
    }
}
