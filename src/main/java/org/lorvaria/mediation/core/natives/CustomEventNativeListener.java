package org.lorvaria.mediation.core.natives;

import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;

/**
 * Callbacks for native load results; isLocalCache tells whether a cached ad was returned.
 */
public interface CustomEventNativeListener extends CustomNetWorkAdListener<BaseStaticNativeAd> {
	// Succeed to load ad and return loaded ad's meta data.
	public void onAdLoaded(BaseStaticNativeAd ad, boolean isLocalCache);

	// Fail to load ad.
	public void onAdFailed(AdErrorCode errorCode, AdOrder adOrder);

}
