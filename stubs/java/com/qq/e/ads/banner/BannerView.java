package com.qq.e.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.StandIn;

/**
 * Stand-in for Tencent GDT's (v1) BannerView: loadAD answers on the main looper, with a banner for
 * the position id or onNoAD(INVALID_PARAMETER) for an empty app id or an empty or non-numeric
 * position id; exposure when the banner is first on screen, a click when the app clicks it.
 */
public class BannerView extends FrameLayout {
    private final ADSize size;
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.size = size;
        this.appId = appId;
        this.posId = posId;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        StandIn.whenShown(this, () -> {
            if (listener != null) {
                listener.onADExposure();
            }
        });
    }

    /**
     * The interval is ignored in this stub, so the banner never reloads on its own, unlike GDT's
     * BannerView, where a nonzero value sets the seconds between automatic refreshes.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(appId) || !StandIn.isNumeric(posId)) {
                listener.onNoAD(new AdError(AdError.INVALID_PARAMETER, "invalid app id or position id"));
                return;
            }
            removeAllViews();
            addView(StandIn.adView(getContext(), "GDT banner " + posId + " (" + size.width + "x" + size.height + ")", null));
            listener.onADReceiv();
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
