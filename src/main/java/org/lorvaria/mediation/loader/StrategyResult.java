package org.lorvaria.mediation.loader;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;

/**
 * 策略流程的结果
 */
public class StrategyResult {

    //策略流程的结果码
    public AdErrorCode resultCode;

    //AmConfig 请求的结果码
    public AdErrorCode configResultCode;

    //策略结果
    public UnitAdStrategy unitAdStrategy;
}
