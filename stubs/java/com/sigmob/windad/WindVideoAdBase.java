package com.sigmob.windad;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import adstub.StandIn;

/**
 * Stand-in helper shared by Sigmob's WindFullScreenVideoAd and WindRewardedVideoAd (no SDK class):
 * loads answer on the main looper (null or the SDK's WindAdError); show puts the video over the
 * activity, once per load.
 */
public abstract class WindVideoAdBase {
    private final Set<String> ready = new HashSet<>();

    protected boolean load(final String placementId, final Consumer<WindAdError> answer) {
        StandIn.post(() -> {
            WindAdError error = WindAds.check(placementId);
            if (error == null) {
                ready.add(placementId);
            }
            answer.accept(error);
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    protected boolean show(Activity activity, String placementId, String text, StandIn.Events events) {
        if (activity == null || !isReady(placementId)) {
            throw new IllegalArgumentException("no activity or ad not ready: " + placementId);
        }
        ready.remove(placementId);
        return StandIn.showFullScreen(activity, text, events);
    }
}
