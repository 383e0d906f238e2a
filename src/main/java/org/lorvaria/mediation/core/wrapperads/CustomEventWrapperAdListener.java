/*
 * Callback contract for loading wrapper ads. Besides the base network callbacks, it reports when a
 * real request is made for an ad order and whether a loaded wrapper came from cache.
 */
package org.lorvaria.mediation.core.wrapperads;

import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;

public interface CustomEventWrapperAdListener extends
    CustomNetWorkAdListener<BaseStaticaAdsWrapper> {

  void onRealRequest(AdOrder adOrder);

  void onAdLoaded(BaseStaticaAdsWrapper baseStaticaAds,boolean isCache);

  @Override
  void onAdFailed(AdErrorCode errorCode,AdOrder adOrder,boolean isLast);
}
