package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;

import adstub.StandIn;

/**
 * Stand-in helper (no SDK class) shared by KsAdSDK's KsDrawAd and KsFeedAd: an ad's view drawn by
 * the SDK, telling its listener of the show and of clicks.
 */
public abstract class KsAdViewBase<L extends KsAdViewBase.Listener> {
    public interface Listener {
        void onAdClicked();

        void onAdShow();
    }

    private final long posId;
    private final int index;
    private L listener;

    KsAdViewBase(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    View view(Context context, String name) {
        View view = StandIn.adView(context, name + " " + posId + " #" + index, v -> {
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
