/*
 * Starts the Mintegral SDK at most once per process with an app id and key, and maps Mintegral
 * error strings to this library's AdErrorCode. Each id is looked up first in the cloud key config
 * and, if that is empty, through AppkeyUtils.getMetaData. init is synchronized, and the volatile
 * flag is set only after sdk.init returns, so a call that lacked a key or id tries again next
 * time.
 */
package org.lorvaria.mediation.mtl.adapter.init;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.core.utils.ErrorCode;

public class MTLInit {
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.MTLInit";

    private static volatile boolean isMintegralInit = false;

    public static synchronized void init(Context context) {
        if (isMintegralInit) {
            return;
        }

        String appKey = getAppKey(context);
        String appId = getAppId(context);
        // Both values must be present. If either is empty, init returns without setting the flag.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The configuration map is built from the id and key and passed to init together with the
        // caller's context.
        Map<String, String> preferenceValues = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.init(preferenceValues, context);
        isMintegralInit = true;
    }

    private static String getAppKey(Context context) {
        String value = null;
        // Exceptions from either lookup are swallowed. The value then stays as it was before the
        // throw, which is null if the cloud read itself failed.
        try {
            value = AppkeyCloud.getInstance(context)
                    .getAppkeyInfo(AppkeyCloud.MINTEGRAL_SDK_APP_KEY);
            // 云控读取失败，从 gradle 配置中读取
            if (TextUtils.isEmpty(value)) {
                value = AppkeyUtils.getMetaData(context, AppkeyCloud.MINTEGRAL_SDK_APP_KEY);
            }
        } catch (Exception e) {
        }
        return value;
    }

    private static String getAppId(Context context) {
        String value = null;
        try {
            value = AppkeyCloud.getInstance(context)
                    .getAppkeyInfo(AppkeyCloud.MINTEGRAL_SDK_APP_ID);
            if (TextUtils.isEmpty(value)) {
                value = AppkeyUtils.getMetaData(context, AppkeyCloud.MINTEGRAL_SDK_APP_ID);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static AdErrorCode getErrorCode(String error) {
        ErrorCode hulkErrorCode = null;

        // error must not be null, because a switch on a null String throws NullPointerException.
        switch (error) {
            case "EXCEPTION_TIMEOUT":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_TIMEOUT;
                break;
            case "EXCEPTION_RETURN_EMPTY":
                // An empty return maps to the shared no-fill code, not to a Mintegral-specific
                // one.
                hulkErrorCode = ErrorCode.NETWORK_NO_FILL;
                break;
            case "EXCEPTION_UNIT_NOT_FOUND":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_UNIT_NOT_FOUND;
                break;
            case "EXCEPTION_UNIT_ID_EMPTY":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_UNIT_ID_EMPTY;
                break;
            case "EXCEPTION_UNIT_NOT_FOUND_IN_APP":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_UNIT_NOT_FOUND_IN_APP;
                break;
            case "EXCEPTION_APP_ID_EMPTY":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_APP_ID_EMPTY;
                break;
            case "EXCEPTION_APP_NOT_FOUND":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_APP_NOT_FOUND;
                break;
            case "EXCEPTION_IV_RECALLNET_INVALIDATE":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_IV_RECALLNET_INVALIDATE;
                break;
            case "EXCEPTION_SERVICE_REQUEST_OS_VERSION_REQUIRED":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_SERVICE_REQUEST_OS_VERSION_REQUIRED;
                break;
            case "EXCEPTION_SIGN_ERROR":
                hulkErrorCode = ErrorCode.MTL_EXCEPTION_SIGN_ERROR;
                break;
            default:
                // Any string not listed here falls back to UNSPECIFIED.
                hulkErrorCode = ErrorCode.UNSPECIFIED;
                break;
        }

        // The raw error is kept with an "mt:" prefix, so "EXCEPTION_TIMEOUT" gives the code and
        // message of MTL_EXCEPTION_TIMEOUT plus "mt:EXCEPTION_TIMEOUT".
        return new AdErrorCode(hulkErrorCode.code, hulkErrorCode.message, "mt:" + error, "");
    }
}
