/*
 * Common contract for strategy sources: loadAdStrategy maps ad position ids to their strategies.
 */
package org.lorvaria.mediation.am;

import java.util.Map;

import org.lorvaria.mediation.loader.model.UnitAdStrategy;

/**
 * 广告策略加载通用接口
 */

public interface IAmStrategyProviderProxy {
    Map<String, UnitAdStrategy> loadAdStrategy(AdStrategyEvent adStrategyEvent);

    boolean isLoadStrategy();
}
