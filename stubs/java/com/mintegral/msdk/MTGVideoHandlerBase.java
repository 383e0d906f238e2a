package com.mintegral.msdk;

import android.content.Context;

import java.util.function.Consumer;

import adstub.StandIn;

/**
 * Stand-in helper shared by Mintegral's MTGInterstitialVideoHandler and MTGRewardVideoHandler (no
 * SDK class): load answers on the main looper (campaign, then video; or the SDK's EXCEPTION_*
 * error); show puts the video over the resumed activity; closing it completes the video.
 */
public abstract class MTGVideoHandlerBase<L extends MTGVideoListenerBase> {
    private final String unitId;
    protected L listener;
    private boolean ready;

    protected MTGVideoHandlerBase(Context context, String unitId) {
        this.unitId = unitId;
        StandIn.track(context);
    }

    public void load() {
        StandIn.post(() -> {
            String error = MIntegralSDK.check(unitId);
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onVideoLoadFail(error);
                return;
            }
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the video; closed tells the listener of the close once the video completed. */
    protected void show(String text, final Consumer<L> closed) {
        boolean shown = ready && StandIn.showFullScreen(StandIn.resumedActivity(), text + unitId, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onAdShow(); }
            @Override public void onClicked() { if (listener != null) listener.onVideoAdClicked(unitId); }
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onVideoComplete(unitId);
                    closed.accept(listener);
                }
            }
        });
        if (shown) {
            ready = false;
        } else if (listener != null) {
            listener.onShowFail(ready ? "no activity" : "not ready");
        }
    }
}
