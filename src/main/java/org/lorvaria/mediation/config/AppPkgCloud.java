/*
 * Decides, per ad placement, whether an ad may show, using package rules read from
 * app_pkg_config.prop through the inherited BasicProp getters. A lazily created singleton keeps
 * two maps from placement ID to package name. Each map is parsed on first use from a JSON array of
 * [placementId, packageName] pairs stored under its own key. For a listed placement, both matchers
 * return the result of Utils.matchForPkg with the stored name. They differ for unlisted
 * placements: matchForAd allows them and matchForAdInstalled does not.
 */
package org.lorvaria.mediation.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.lorvaria.mediation.core.utils.Utils;
import org.obvabex.common.env.BasicProp;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("LongLogTag")
public class AppPkgCloud extends BasicProp {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.AppPkgCloud";
    private static final String REMOTE_CONFIG_NAME = "app_pkg_config.prop";

    private static final String APP_PKG_ENABLE ="app.pkg.enable";
    private static final String AD_ID_PKG_NAME ="ad.id.pkg.name";
    private static final String AD_ID_PKG_NOT_INSTALLED ="ad.id.pkg.name.n.i";
    private HashMap<String ,String> adDataMap;
    private HashMap<String ,String> adDataMapNotInstalled;

    private static AppPkgCloud INSTANCE;

    private Context mContext;

    private AppPkgCloud(Context context) {
        super(context, REMOTE_CONFIG_NAME);
        mContext = context;
    }

    /**
     * Double-checked creation that stores the application context rather than the one passed in.
     */
    public static AppPkgCloud getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppPkgCloud.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppPkgCloud(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Replaces the singleton outright, so later getInstance calls re-parse. Callers still holding
     * the old reference keep its parsed maps.
     */
    public static void reload(Context context) {
        synchronized (AppPkgCloud.class) {
            INSTANCE = new AppPkgCloud(context.getApplicationContext());
        }
    }

    private String getAdIdPkgName() {
        return get(AD_ID_PKG_NAME, "");
    }

    private String getAdIdPkgNameNotInstalled() {
        return get(AD_ID_PKG_NOT_INSTALLED, "");
    }

    public boolean isEnable() {
        return 1 == getInt(APP_PKG_ENABLE, 0);
    }


    /**
     * Parses JSON like [["p1","com.a"],["p2","com.b"]] into {p1=com.a, p2=com.b}; a repeated ID
     * keeps the later package. Empty input returns before the map exists, so every later call
     * retries. A JSONException, for example from an inner array shorter than two, stops the loop
     * but keeps the pairs already put.
     */
    private synchronized void parseToMap(){
        try {
            String adData = getAdIdPkgName();
            if (TextUtils.isEmpty(adData)) {
                return;
            }
            if (adDataMap == null) {
                adDataMap = new HashMap<String, String>();
            }

            JSONArray jsonArray = new JSONArray(adData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                adDataMap.put(array.getString(0), array.getString(1));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 查看该placementId下是不配展示
     * @param placementId
     * @return true 可展示
     * false 不展示
     */
    public boolean matchForAd(String placementId) {
        // Only a null or empty map triggers parsing, so a filled map is not re-read until reload.
        if (adDataMap == null || adDataMap.size() <= 0) {
            parseToMap();
        }
        if (adDataMap == null || adDataMap.size() <= 0) {
            return true;
        }
        if (adDataMap.containsKey(placementId)) {
            String pkgName = adDataMap.get(placementId);
            // A listed placement whose package name is empty is always refused.
            return !TextUtils.isEmpty(pkgName) && Utils.matchForPkg(mContext, pkgName);
        }
        return true;
    }


    private synchronized void parseToMapForInstalled(){
        try {
            String adData = getAdIdPkgNameNotInstalled();
            if (TextUtils.isEmpty(adData)) {
                return;
            }
            if (adDataMapNotInstalled == null) {
                adDataMapNotInstalled = new HashMap<String, String>();
            }

            JSONArray jsonArray = new JSONArray(adData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                adDataMapNotInstalled.put(array.getString(0), array.getString(1));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Defaults run opposite to matchForAd: no rules, or a placement that is not a key, gives
     * false. Only a listed, non-empty package name reaches Utils.matchForPkg.
     */
    public boolean matchForAdInstalled(String placementId) {
        if (adDataMapNotInstalled == null || adDataMapNotInstalled.size() <= 0) {
            parseToMapForInstalled();
        }
        if (adDataMapNotInstalled == null || adDataMapNotInstalled.size() <= 0) {
            return false;
        }
        if (adDataMapNotInstalled.containsKey(placementId)) {
            String pkgName = adDataMapNotInstalled.get(placementId);
            if (!TextUtils.isEmpty(pkgName)) {
                return Utils.matchForPkg(mContext, pkgName);
            }
        }
        else {
            return false;
        }
        return false;
    }
}
