package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import adstub.StandIn;

/**
 * Stand-in for InMobi's InMobiInterstitial: load answers on the main looper (REQUEST_INVALID for a
 * placement id under 1); show puts the ad over the resumed activity; closing it unlocks the
 * rewards, then dismisses.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        StandIn.track(context);
    }

    public void load() {
        StandIn.post(() -> {
            InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(placementId);
            ready = failure == null;
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        final InMobiInterstitial ad = this;
        ready = !StandIn.showFullScreen(StandIn.resumedActivity(), "InMobi interstitial " + placementId, new StandIn.Events() {
            @Override public void onShown() { listener.onAdDisplayed(ad); }
            @Override public void onClicked() { listener.onAdClicked(ad); }
            // Every close unlocks rewards here; the real SDK unlocks them only for a rewarded
            // placement the user has completed.
            @Override public void onClosed() {
                listener.onRewardsUnlocked(ad);
                listener.onAdDismissed(ad);
            }
        });
    }
}
