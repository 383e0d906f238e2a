/*
 * Per-source callbacks: an ad loaded, possibly from cache, or a failure carrying an isLast flag.
 */
package org.lorvaria.mediation.core.base;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;

public interface CustomNetWorkAdListener<Ad extends BaseAd> {
    void onAdLoaded(Ad ad, boolean isCache);

    void onAdFailed(AdErrorCode adErrorCode, AdOrder adOrder, boolean isLast);
}
