/*
 * Passes wrapper ads and load parameters between components through static maps keyed by string.
 * Both getters remove the entry they return, so each put can be read once and a second get returns
 * null. clear drops only the wrapper entry and leaves any load parameter stored under that key.
 */
package org.lorvaria.mediation.core.wrapperads;

import java.util.HashMap;

import org.lorvaria.mediation.bean.GDTLoadParam;

public class WrapperAdsBridge {

    private static HashMap<String, BaseStaticaAdsWrapper> StaticWrapperAdsMap;
    private static HashMap<String, GDTLoadParam> gdtLoadParamMap;

    static {
        StaticWrapperAdsMap = new HashMap<>();
        gdtLoadParamMap = new HashMap<>();
    }

    public static void put(String key, BaseStaticaAdsWrapper staticWrapperAds) {
        StaticWrapperAdsMap.put(key, staticWrapperAds);
    }

    public static void putAdLoader(String key, GDTLoadParam gdtLoadParam) {
        gdtLoadParamMap.put(key, gdtLoadParam);
    }

    public static BaseStaticaAdsWrapper get(String key) {
        return StaticWrapperAdsMap.remove(key);
    }

    public static GDTLoadParam getAdLoader(String key) {
        return gdtLoadParamMap.remove(key);
    }

    public static void clear(String key) {
        StaticWrapperAdsMap.remove(key);
    }

}
