package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

import adstub.StandIn;

/**
 * Stand-in for Sigmob's WindRewardedVideoAd: loads answer the one listener on the main looper (or
 * with the SDK's WindAdError); show puts the video over the activity, once per load; closing it
 * ends the video watched to the end.
 */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd SHARED = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(final WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        StandIn.post(() -> {
            WindAdError error = WindAds.check(id);
            if (error == null) {
                ready.add(id);
            }
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onVideoAdLoadError(error, id);
            } else {
                listener.onVideoAdLoadSuccess(id);
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) throws IllegalArgumentException {
        final String id = request == null ? null : request.getPlacementId();
        if (activity == null || !isReady(id)) {
            throw new IllegalArgumentException("no activity or ad not ready: " + id);
        }
        ready.remove(id);
        return StandIn.showFullScreen(activity, "Sigmob reward video " + id, new StandIn.Events() {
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
