package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAdBase;

import adstub.StandIn;

/**
 * Stand-in for Sigmob's WindRewardedVideoAd: loads answer the one listener on the main looper (or
 * with the SDK's WindAdError); show puts the video over the activity, once per load; closing it
 * ends the video watched to the end.
 */
public class WindRewardedVideoAd extends WindVideoAdBase {
    private static final WindRewardedVideoAd SHARED = new WindRewardedVideoAd();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(final WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        return load(id, error -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onVideoAdLoadError(error, id);
            } else {
                listener.onVideoAdLoadSuccess(id);
            }
        });
    }

    public boolean show(Activity activity, WindRewardAdRequest request) throws IllegalArgumentException {
        final String id = request == null ? null : request.getPlacementId();
        return show(activity, id, "Sigmob reward video " + id, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onVideoAdPlayStart(id); }
            @Override public void onClicked() { if (listener != null) listener.onVideoAdClicked(id); }
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onVideoAdPlayEnd(id);
                    listener.onVideoAdClosed(new WindRewardInfo(true), id);
                }
            }
        });
    }
}
