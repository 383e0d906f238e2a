/*
 * Resolves the Sigmob app id and key, from AppkeyCloud first and from manifest meta-data as a
 * fallback. It caches them in static fields and starts the SDK with them once both are non-empty.
 */
package org.lorvaria.mediation.sigmob.singleton;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.utils.AppkeyUtils;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

/**
 * Description : Starts the Sigmob SDK with the app id and key taken from the app config or the manifest meta-data
 */

public class Sigmobs {
    private static final String TAG = "Sigmobs";
    private static final boolean DEBUG = false;
    private static String sigmobAppKey;
    private static String sigmobAppId;

    /**
     * Synchronized and rechecked inside, so once a non-empty key is cached, concurrent callers
     * skip the lookup.
     */
    private static synchronized void getSigmobAppKey(Context context) {
        if (TextUtils.isEmpty(sigmobAppKey)) {
            AppkeyCloud configs = AppkeyCloud.getInstance(context);
            // The config value is assigned and tested in one step, and an empty result falls back
            // to the meta-data entry.
            if (TextUtils.isEmpty(sigmobAppKey = configs.getSigmobAppkey())) {
                sigmobAppKey = AppkeyUtils.getMetaData(context, AppkeyCloud.SIGMOB_SDK_APPKEY);
            }
        }
    }

    private static synchronized void getSigmobAppId(Context context) {
        if (TextUtils.isEmpty(sigmobAppId)) {
            AppkeyCloud configs = AppkeyCloud.getInstance(context);
            if (TextUtils.isEmpty(sigmobAppId = configs.getSigmobAppId())) {
                sigmobAppId = AppkeyUtils.getMetaData(context, AppkeyCloud.SIGMOB_SDK_APPID);
            }
        }
    }

    public static void init(Context context) {
        try {
            if (TextUtils.isEmpty(sigmobAppKey)) {
                getSigmobAppKey(context);
            }
            if (TextUtils.isEmpty(sigmobAppId)) {
                getSigmobAppId(context);
            }
            // If either value is still empty the SDK is not started, and the empty fields make the
            // next init call retry the lookup.
            if (TextUtils.isEmpty(sigmobAppKey) || TextUtils.isEmpty(sigmobAppId)) {
                return;
            }
            WindAds windAds = WindAds.sharedAds();
            WindAdOptions windAdOptions = new WindAdOptions(sigmobAppId, sigmobAppKey);

            // Runs on every init that reaches here with both values, so each adapter's init calls
            // startWithOptions again.
            windAds.startWithOptions(context, windAdOptions);
        } catch (Exception e) {
            // initialization errors are ignored
        }
    }

}
