package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;

import adstub.StandIn;

/** Stand-in for Kuaishou KsAdSDK's KsDrawAd: a full-screen vertical video ad's view. */
public class KsDrawAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();
    }

    private final long posId;
    private final int index;
    private AdInteractionListener listener;

    KsDrawAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        View view = StandIn.adView(context, "Kwai draw video " + posId + " #" + index, v -> {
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
