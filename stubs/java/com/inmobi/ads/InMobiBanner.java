package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import adstub.StandIn;

/**
 * Stand-in for InMobi's InMobiBanner: load answers the listener on the main looper with a banner
 * of the set size for the placement, or REQUEST_INVALID for a placement id under 1.
 */
public class InMobiBanner extends FrameLayout {
    /** The banner's events; override what is needed. */
    public abstract static class BannerAdListener {
        public void onAdLoadSucceeded(InMobiBanner banner) {
        }

        public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
        }

        public void onAdDisplayed(InMobiBanner banner) {
        }

        public void onAdClicked(InMobiBanner banner) {
        }
    }

    private final long placementId;
    private BannerAdListener listener;
    private int widthPx;
    private int heightPx;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
        StandIn.whenShown(this, () -> {
            if (listener != null) {
                listener.onAdDisplayed(this);
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * This is ignored here, so the banner never refreshes; the real banner refreshes on its own
     * unless this is turned off.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    /**
     * This stub lays the banner out at these numbers as pixels, while the real method takes them
     * in dp.
     */
    public void setBannerSize(int width, int height) {
        widthPx = width;
        heightPx = height;
    }

    public void load() {
        StandIn.post(() -> {
            InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(placementId);
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
                return;
            }
            removeAllViews();
            addView(StandIn.adView(getContext(), "InMobi banner " + placementId, null), new LayoutParams(widthPx, heightPx));
            listener.onAdLoadSucceeded(this);
        });
    }
}
