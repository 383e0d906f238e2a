/*
 * Adds reward reporting to the interstitial base: subclasses supply recordReward for tracking, and
 * notifyRewarded ties that tracking to the reward listener.
 */
package org.lorvaria.mediation.core.reward;

import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.core.interstitial.BaseInterstitialAd;
import org.lorvaria.mediation.listener.RewardVideoEventListener;
import org.lorvaria.mediation.openapi.RewardTerm;

abstract class BaseRewardAd extends BaseInterstitialAd<RewardVideoEventListener, CommonRequestParameter> {


    private boolean isRecorded;

    /**
     * recordReward runs only on the first call per instance, while the listener's onRewarded fires
     * on every call, so repeated reward events are tracked once but still forwarded.
     */
    public void notifyRewarded(RewardTerm rewardTerm) {
        if (!isRecorded) {
            isRecorded = true;
            recordReward();
        }
        if (mEventListener != null && mEventListener instanceof RewardVideoEventListener) {
            mEventListener.onRewarded(rewardTerm);
        }
    }

    public abstract void recordReward();
}
