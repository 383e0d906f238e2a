/*
 * Maps placement IDs to string values read from ssp_ad_config.prop, gated by the ssp.ad.id.enable
 * flag, and supplies an image type setting. A lazily created singleton parses the JSON pair list
 * under ssp.ad.id.data into adDataMap on first use. It keeps that map until reload builds a new
 * instance.
 */
package org.lorvaria.mediation.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.obvabex.common.env.BasicProp;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("LongLogTag")
public class SSPConfigurationCloud extends BasicProp {

    public static final boolean DEBUG = false;
    public static final String TAG = "Hulk.SSPConfigurationCloud";
    private static final String REMOTE_CONFIG_NAME = "ssp_ad_config.prop";

    private static final String SSP_AD_ID_ENABLE ="ssp.ad.id.enable";
    private static final String SSP_AD_ID_DATA ="ssp.ad.id.data";
    private static final String SSP_IMAGE_TYPE ="ssp.image.type";

    private HashMap<String ,String> adDataMap;

    private static SSPConfigurationCloud INSTANCE;

    private SSPConfigurationCloud(Context context) {
        super(context, REMOTE_CONFIG_NAME);
    }

    public static SSPConfigurationCloud getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SSPConfigurationCloud.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SSPConfigurationCloud(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public static void reload(Context context) {
        synchronized (SSPConfigurationCloud.class) {
            INSTANCE = new SSPConfigurationCloud(context.getApplicationContext());
        }
    }

    private String getSSPAdData() {
        return get(SSP_AD_ID_DATA, "");
    }

    public boolean isEnable() {
        return 1 == getInt(SSP_AD_ID_ENABLE, 0);
    }

    /**
     * Parses [[id, value], ...], so [["p1","2"]] gives {p1=2}, and a repeated ID keeps its later
     * value. Empty input leaves the map null, so parsing is retried on each call. A JSONException
     * keeps the pairs already put.
     */
    private synchronized void parseToMap(){
        try {
            String adData = getSSPAdData();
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
     * @param placementId
     * @return serType;
     */
    public String matchForAd(String placementId) {
        // Returns null when the flag is not 1, when no pairs are configured, or when placementId
        // is not a key. For example, with {p1=2}, matchForAd("p1") returns "2".
        if (!isEnable()) {
            return null;
        }
        if (adDataMap == null || adDataMap.size() <= 0) {
            parseToMap();
        }
        if (adDataMap == null || adDataMap.size() <= 0) {
            return null;
        }
        return adDataMap.get(placementId);
    }

    public int getImageType() {
        // Passes 1 as the default when reading ssp.image.type.
        return getInt(SSP_IMAGE_TYPE, 1);
    }
}
