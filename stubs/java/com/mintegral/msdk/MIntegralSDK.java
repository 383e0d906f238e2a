package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import adstub.StandIn;

/** Stand-in for Mintegral's MIntegralSDK: init with the app id and key; checks unit ids. */
public class MIntegralSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";
    private static Map<String, String> config;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context) {
        config = map;
        StandIn.track(context);
    }

    /** The error a load of this unit meets, or null when it can load. */
    public static String check(String unitId) {
        if (config == null || TextUtils.isEmpty(config.get(APP_ID))) {
            return "EXCEPTION_APP_ID_EMPTY";
        }
        if (TextUtils.isEmpty(unitId)) {
            return "EXCEPTION_UNIT_ID_EMPTY";
        }
        return StandIn.isNumeric(unitId) ? null : "EXCEPTION_UNIT_NOT_FOUND";
    }
}
