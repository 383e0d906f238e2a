/*
 * Loader callbacks: a wrapped ad loaded (flagged if from cache), a failed order, or a real request
 * being sent.
 */
package org.lorvaria.mediation.core.base;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;

/**
 *  一般的 ： 加载器的回调接口。 主要负责：对baseAdLoader的  onAdLoaded 回调
 */

public interface AdLoaderWrapperListener<T extends BaseWrapperAd> {

    void onAdLoaded(T wrapperAd, boolean isCache);

    void onAdFail(AdErrorCode adErrorCode, AdOrder adOrder);

    void onRealRequest(AdOrder adOrder);
}
