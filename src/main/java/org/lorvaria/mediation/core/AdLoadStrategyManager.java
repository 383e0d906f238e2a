package org.lorvaria.mediation.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告源的轮询配置，记录所有广告位对应的当前广告源index。
 */
public class AdLoadStrategyManager {

    //Map<unitID, index>
    private static final Map<String, Integer> laodRotationMap = new ConcurrentHashMap<String, Integer>();

    /**
     * put(String unitId, int nextLoadIndex)
     */
    public static void putLoadAdIndex(String unitId, int nextLoadIndex) {
        // ConcurrentHashMap rejects null, so a null unitId throws NullPointerException here and in
        // the getter.
        laodRotationMap.put(unitId, nextLoadIndex);
    }

    /**
     * get(String unitId), when LaodRotationIndex == -1, index start from 0
     */
    public static int getLaodRotationIndex(String unitId) {
        // -1 means no index has been stored yet for this unit.
        if (laodRotationMap.get(unitId) == null) {
            return -1; //as first,index start from 0
        } else {
            return laodRotationMap.get(unitId);
        }

    }
}
