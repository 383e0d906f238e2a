/*
 * Runs KsAdSDK's init at most once per process, guarded by a static flag. init takes the Kwad app
 * key from AppkeyCloud, or else from the manifest meta-data, and builds an SdkConfig with it as
 * the app id and the HulkConfiguration app name. isInit is set only after that call returns. Every
 * call is synchronized and returns early once the flag is set, so repeated calls cost little.
 */
package org.lorvaria.mediation.kwai;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;

import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.openapi.HulkConfiguration;
import org.lorvaria.mediation.openapi.HulkMediationSDK;

/**
 * Starts the Kuaishou SDK once, with the app key from the cloud config or else the manifest
 * meta-data, as the Kwad adapters' own init does; callers run init before each load.
 */
public class KwaiSdkHelper {
    /**
     * volatile, so isInit() sees the latest value without taking the class lock that init holds.
     */
    private static volatile boolean isInit;

    public static synchronized void init(Context context) {
        if (isInit || context == null) {
            return;
        }
        try {
            String appKey = AppkeyCloud.getInstance(context).getKwadAppkey();
            if (TextUtils.isEmpty(appKey)) {
                appKey = AppkeyUtils.getMetaData(context, AppkeyCloud.KWAD_SDK_APPKEY);
            }
            // With no key anywhere the flag stays false, so a later call looks for the key again.
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            HulkConfiguration configuration = HulkMediationSDK.getHulkConfiguration();
            // appName is null when HulkMediationSDK has no configuration.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appKey)
                    .appName(configuration == null ? null : configuration.getAppName())
                    .debug(false)
                    .build());
            isInit = true;
        } catch (Exception e) {
            // the SDK stays uninitialised; the next load tries again
        }
    }

    public static boolean isInit() {
        return isInit;
    }
}
