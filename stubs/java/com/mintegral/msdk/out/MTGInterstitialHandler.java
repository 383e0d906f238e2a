package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.Map;

import adstub.StandIn;

/**
 * Stand-in for Mintegral's MTGInterstitialHandler: preload answers on the main looper for the
 * "unit_id" of its map (or the SDK's EXCEPTION_* error); show puts it over the resumed activity.
 */
public class MTGInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        Object unit = properties == null ? null : properties.get("unit_id");
        unitId = unit == null ? null : String.valueOf(unit);
        StandIn.track(context);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        StandIn.post(() -> {
            String error = MIntegralSDK.check(unitId);
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onInterstitialLoadFail(error);
            } else {
                listener.onInterstitialLoadSuccess();
            }
        });
    }

    public void show() {
        if (!loaded) {
            if (listener != null) {
                listener.onInterstitialShowFail("not loaded");
            }
            return;
        }
        loaded = !StandIn.showFullScreen(StandIn.resumedActivity(), "Mintegral interstitial " + unitId, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onInterstitialShowSuccess(); }
            @Override public void onClicked() { if (listener != null) listener.onInterstitialAdClick(); }
            @Override public void onClosed() { if (listener != null) listener.onInterstitialClosed(); }
        });
        if (loaded && listener != null) {
            listener.onInterstitialShowFail("no activity");
        }
    }
}
