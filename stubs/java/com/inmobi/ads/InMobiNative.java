package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import adstub.StandIn;

/**
 * Stand-in for InMobi's InMobiNative: load answers on the main looper with texts for the placement
 * (REQUEST_INVALID for a placement id under 1); the primary view reports the impression when first
 * on screen; a click on it, or reportAdClickAndOpenLandingPage, reports the click.
 */
public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean loaded;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setNativeAdListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
    }

    public void load() {
        StandIn.post(() -> {
            InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(placementId);
            loaded = failure == null;
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "InMobi native " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "Native ad of placement " + placementId : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    public String getAdIconUrl() {
        return loaded ? "adstub://inmobi/" + placementId + "/icon" : null;
    }

    /**
     * This stub ignores convertView, parent and width and makes a new view on each call, while the
     * real SDK reuses convertView and fits the view to the width.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View view = StandIn.adView(context, getAdTitle(), v -> reportAdClickAndOpenLandingPage());
        StandIn.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdImpressed(this);
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void destroy() {
        loaded = false;
    }
}
