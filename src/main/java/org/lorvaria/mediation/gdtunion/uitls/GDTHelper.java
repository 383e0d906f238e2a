/*
 * Helpers for the GDT adapters. getAppKey prefers the AppkeyCloud value and falls back to the
 * manifest meta-data entry named by AppkeyCloud.GDT_SDK_APPKEY. getErrorCode turns a GDT AdError
 * into an AdErrorCode.
 */
package org.lorvaria.mediation.gdtunion.uitls;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.core.utils.ErrorCode;

/**
 * The GDT app key (cloud first, then the manifest meta-data) and GDT errors as mediation errors.
 */
public class GDTHelper {

    public static String getAppKey(Context context) {
        String appKey = AppkeyCloud.getInstance(context).getGDTAppkey();
        // An empty cloud value counts as missing, just like null. The meta-data result is returned
        // without any check.
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppkeyUtils.getMetaData(context, AppkeyCloud.GDT_SDK_APPKEY);
        }
        return appKey;
    }

    /**
     * A wrong request parameter becomes NETWORK_INVALID_PARAMETER, anything else UNSPECIFIED; the
     * GDT code is kept as "tx:<code>" with the GDT message.
     */
    public static AdErrorCode getErrorCode(AdError adError) {
        ErrorCode error = adError.getErrorCode() == AdError.INVALID_PARAMETER
                ? ErrorCode.NETWORK_INVALID_PARAMETER : ErrorCode.UNSPECIFIED;
        return new AdErrorCode(error.code, error.message, "tx:" + adError.getErrorCode(), adError.getErrorMsg());
    }
}
