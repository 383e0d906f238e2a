package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstub.StandIn;

/**
 * Stand-in for Pangolin's TTDrawFeedAd: a vertical video ad whose texts and images come from the
 * request; registered views report the show when on screen and clicks when clicked.
 */
public class TTDrawFeedAd extends TTNativeAd {
    private final Context context;
    private final String codeId;
    private final int index;
    private final int interactionType = StandInDownloads.interactionType;
    private TTAppDownloadListener downloadListener;

    TTDrawFeedAd(Context context, String codeId, int index) {
        this.context = context;
        this.codeId = codeId;
        this.index = index;
    }

    /**
     * This does nothing here; in the real SDK it decides whether a tap may pause the draw video.
     */
    public void setCanInterruptVideoPlay(boolean can) {
    }

    /**
     * This is ignored here; the real SDK shows this bitmap, at the given size, over a paused
     * video.
     */
    public void setPauseIcon(Bitmap icon, int sizeDp) {
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public TTImage getIcon() {
        return new TTImage("adstub://pangolin/" + codeId + "/" + index + "/icon");
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdView() {
        return StandIn.adView(context, "Pangolin draw video " + codeId + " #" + index, null);
    }

    public String getTitle() {
        return "Pangolin draw " + codeId + " #" + index;
    }

    public String getDescription() {
        return "Draw video ad " + (index + 1) + " of code " + codeId;
    }

    public String getButtonText() {
        return "Open";
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("adstub://pangolin/" + codeId + "/" + index + "/image"));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                StandInDownloads.clicked(interactionType, downloadListener, codeId);
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                listener.onAdCreativeClick(v, this);
                StandInDownloads.clicked(interactionType, downloadListener, codeId);
            });
        }
        StandIn.whenShown(container, () -> listener.onAdShow(this));
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }
}
