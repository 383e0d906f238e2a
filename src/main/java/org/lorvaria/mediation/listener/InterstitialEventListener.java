/*
 * Specializes NativeEventListener for interstitials and redeclares only onAdDismissed; impression
 * and click are inherited.
 */
package org.lorvaria.mediation.listener;

public interface InterstitialEventListener extends NativeEventListener {

    /**
     * 广告关闭
     */
    @Override
    void onAdDismissed();
}
