package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

import adstub.StandIn;

/**
 * Stand-in for Sigmob's WindFullScreenVideoAd: loads answer the one listener on the main looper
 * (or with the SDK's WindAdError); show puts the video over the activity, once per load.
 */
public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd SHARED = new WindFullScreenVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(final WindFullScreenAdRequest request) {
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
                listener.onFullScreenVideoAdLoadError(error, id);
            } else {
                listener.onFullScreenVideoAdLoadSuccess(id);
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public boolean show(Activity activity, WindFullScreenAdRequest request) throws IllegalArgumentException {
        final String id = request == null ? null : request.getPlacementId();
        if (activity == null || !isReady(id)) {
            throw new IllegalArgumentException("no activity or ad not ready: " + id);
        }
        ready.remove(id);
        return StandIn.showFullScreen(activity, "Sigmob full-screen video " + id, new StandIn.Events() {
            @Override public void onShown() { if (listener != null) listener.onFullScreenVideoAdPlayStart(id); }
            @Override public void onClicked() { if (listener != null) listener.onFullScreenVideoAdClicked(id); }
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onFullScreenVideoAdPlayEnd(id);
                    listener.onFullScreenVideoAdClosed(id);
                }
            }
        });
    }
}
