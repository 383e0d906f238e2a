/*
 * Callbacks for a shown interstitial's impression, click and close.
 */
package org.lorvaria.ssplib;

public interface IInterstitialAdEventListener {
    void onImpression();

    void onClick();

    void onClose();
}
