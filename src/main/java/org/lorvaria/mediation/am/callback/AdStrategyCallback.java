package org.lorvaria.mediation.am.callback;

import java.util.Map;

import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;

/**
 * AM接口返回的回调，分为成功和失败
 */

public interface AdStrategyCallback {
    /**
     * 获取adstrategy失败
     */
    void onFail(ErrorCode errorCode);

    /**
     * 获取adstrategy成功
     */
    void onSuccess(Map<String, UnitAdStrategy> unitAdStrategyMap);
}
