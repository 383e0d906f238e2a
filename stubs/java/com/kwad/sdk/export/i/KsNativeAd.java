package com.kwad.sdk.export.i;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;

import java.util.Collections;
import java.util.List;

import adstub.StandIn;

/**
 * Stand-in for Kuaishou KsAdSDK's KsNativeAd: an image ad the app draws; registered views report
 * the show when on screen and the click when clicked.
 */
public class KsNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    /** Interaction type of an ad whose click opens a page, as this stand-in's ads do. */
    public static final int INTERACTION_PAGE = 2;
    public static final int MATERIAL_IMAGE = 2;

    private final long posId;
    private final int index;

    KsNativeAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getAdDescription() {
        return "Native ad " + (index + 1) + " of position " + posId;
    }

    public String getAppName() {
        return "Kwai native " + posId;
    }

    public String getAppIconUrl() {
        return "adstub://kwai/" + posId + "/" + index + "/icon";
    }

    public String getActionDescription() {
        return "Open";
    }

    public int getInteractionType() {
        return INTERACTION_PAGE;
    }

    public int getMaterialType() {
        return MATERIAL_IMAGE;
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("adstub://kwai/" + posId + "/" + index + "/image"));
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    /**
     * The listener is dropped in this stub, so no download progress is ever reported, unlike
     * KsAdSDK, where it receives the app-download callbacks of download-type ads.
     */
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        if (container != null) {
            StandIn.whenShown(container, () -> listener.onAdShow(this));
        }
    }
}
