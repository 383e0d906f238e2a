/*
 * Event callbacks for a displayed native ad, for impression, click and dismissal; none of them
 * takes arguments.
 */
package org.lorvaria.mediation.listener;

public interface NativeEventListener {
    /**
     * 当广告素材曝光时被回调
     */
    void onAdImpressed();

    /**
     * 当ad被点击的时候响应
     */
    void onAdClicked();

    /**
     * 当ad视图被消除的时候响应
     */
    void onAdDismissed();
}
