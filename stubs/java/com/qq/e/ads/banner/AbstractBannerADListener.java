package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

/** Stand-in for Tencent GDT's (v1) AbstractBannerADListener: the banner's load and show events. */
public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public void onADClicked() {
    }

    public void onADClosed() {
    }

    public void onADOpenOverlay() {
    }

    public void onADCloseOverlay() {
    }

    public void onADExposure() {
    }

    public void onADLeftApplication() {
    }
}
