package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAdBase;

import adstub.StandIn;

/**
 * Stand-in for Sigmob's WindFullScreenVideoAd: loads answer the one listener on the main looper
 * (or with the SDK's WindAdError); show puts the video over the activity, once per load.
 */
public class WindFullScreenVideoAd extends WindVideoAdBase {
    private static final WindFullScreenVideoAd SHARED = new WindFullScreenVideoAd();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(final WindFullScreenAdRequest request) {
        final String id = request.getPlacementId();
        return load(id, error -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onFullScreenVideoAdLoadError(error, id);
            } else {
                listener.onFullScreenVideoAdLoadSuccess(id);
            }
        });
    }

    public boolean show(Activity activity, WindFullScreenAdRequest request) throws IllegalArgumentException {
        final String id = request == null ? null : request.getPlacementId();
        return show(activity, id, "Sigmob full-screen video " + id, new StandIn.Events() {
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
