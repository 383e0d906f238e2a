package com.kwad.sdk.export.i;

import android.app.Activity;

import java.util.function.Consumer;

import adstub.StandIn;

/**
 * Stand-in helper (no SDK class) shared by KsAdSDK's KsFullScreenVideoAd and KsRewardVideoAd: a
 * video shown once over the activity, telling its listener of the start, clicks, end and dismiss.
 */
public abstract class KsVideoAdBase<L extends KsVideoAdBase.Listener> {
    public interface Listener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();
    }

    private final long posId;
    protected L listener;
    private boolean enabled = true;

    KsVideoAdBase(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    /** Shows the video; ended tells the listener what comes between the end and the dismiss. */
    void show(Activity activity, String name, final Consumer<L> ended) {
        enabled = !StandIn.showFullScreen(activity, name + " " + posId, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onVideoPlayStart(); }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(); }
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    ended.accept(listener);
                    listener.onPageDismiss();
                }
            }
        });
    }
}
