package org.lorvaria.mediation.listener;

import org.lorvaria.mediation.openapi.RewardTerm;

/**
 * Inherits show, click and close, and adds the reward grant.
 */
public interface RewardVideoEventListener extends InterstitialEventListener {


    /**
     * when the ad is rewarded, called
     *
     * @param term the reward term
     */
    void onRewarded(RewardTerm term);
}
