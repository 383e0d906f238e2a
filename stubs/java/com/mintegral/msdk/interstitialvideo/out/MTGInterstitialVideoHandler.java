package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import adstub.StandIn;

/**
 * Stand-in for Mintegral's MTGInterstitialVideoHandler: load answers on the main looper (campaign,
 * then video; or the SDK's EXCEPTION_* error); show puts the video over the resumed activity.
 */
public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
        StandIn.track(context);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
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

    public void show() {
        boolean shown = ready && StandIn.showFullScreen(StandIn.resumedActivity(), "Mintegral interstitial video " + unitId, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onAdShow(); }
            @Override public void onClicked() { if (listener != null) listener.onVideoAdClicked(unitId); }
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onVideoComplete(unitId);
                    listener.onAdClose(true);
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
