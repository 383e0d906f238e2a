package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.StandIn;

/**
 * Stand-in for Pangolin's TTNativeExpressAd: render() answers on the main looper with the ad's view
 * at the accepted size; the view reports the show when on screen and the click when clicked.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private final int index;
    private ExpressAdInteractionListener listener;
    private final int interactionType = StandInDownloads.interactionType;
    private TTAppDownloadListener downloadListener;

    TTNativeExpressAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
    }

    /**
     * This is ignored here; in the real SDK it decides whether a tap may pause the video.
     */
    public void setCanInterruptVideoPlay(boolean can) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int ms) {
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * This stub never calls onRenderFail, while the real render reports a failed render through
     * it.
     */
    public void render() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            final int type = getInteractionType();
            View view = StandIn.adView(context, "Pangolin express draw " + slot.getCodeId() + " #" + index,
                    v -> {
                        if (listener != null) listener.onAdClicked(v, type);
                        StandInDownloads.clicked(type, downloadListener, slot.getCodeId());
                    });
            StandIn.whenShown(view, () -> { if (listener != null) listener.onAdShow(view, type); });
            listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
        });
    }

    public void destroy() {
        listener = null;
    }
}
