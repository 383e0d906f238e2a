package com.kwad.sdk.export.i;

import android.app.Activity;

/** Stand-in for Kuaishou KsAdSDK's KsFullScreenVideoAd: shown once over the activity. */
public class KsFullScreenVideoAd extends KsVideoAdBase<KsFullScreenVideoAd.FullScreenVideoAdInteractionListener> {
    public interface FullScreenVideoAdInteractionListener extends KsVideoAdBase.Listener {
        void onSkippedVideo();
    }

    KsFullScreenVideoAd(long posId) {
        super(posId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** config: play options; the stand-in has none. */
    public void showFullScreenVideoAd(Activity activity, Object config) {
        show(activity, "Kwai full-screen video", l -> { });
    }
}
