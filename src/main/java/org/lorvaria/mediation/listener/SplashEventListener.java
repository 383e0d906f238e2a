/*
 * Event callbacks for a splash ad: click, impression, skip and end of the countdown.
 */
package org.lorvaria.mediation.listener;

public interface SplashEventListener {
    /**
     * 当开屏广告点击之后,点击回调
     */
    void onAdClicked();

    /**
     * 当开屏广告曝光的时候,曝光回调
     */
    void onAdImpressed();

    void onAdSkip();

    /**
     *
     * 开屏广告倒计时结束后回调
     */
    void onAdTimeOver();
}
