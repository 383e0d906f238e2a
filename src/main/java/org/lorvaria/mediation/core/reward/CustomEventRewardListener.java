/*
 * Callback contract for reward-ad loads: BaseStaticRewardAd calls onAdLoaded with false as its
 * second argument, or onAdFailed with a null order.
 */
package org.lorvaria.mediation.core.reward;

import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;

public interface CustomEventRewardListener extends CustomNetWorkAdListener<BaseStaticRewardAd> {
    void onAdFailed(AdErrorCode errorCode, AdOrder adOrder);

    void onAdLoaded(BaseStaticRewardAd eventNative, boolean fromAdSouse);

}
