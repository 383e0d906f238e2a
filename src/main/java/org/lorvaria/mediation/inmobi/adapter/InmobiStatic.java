/*
 * Holds process-wide InMobi state: the account key, a one-time SDK initialisation, and a mapping
 * from InMobi request statuses to AdErrorCode. The key comes from AppkeyCloud first and, only if
 * that is empty, from the manifest meta-data named by APP_KEY. It is cached, so later calls skip
 * both lookups.
 */
package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.core.utils.ErrorCode;

public class InmobiStatic {

    private static String inmobiAccountKey;
    public static BaseStaticInterstitialAd mInmobiInterstitial;
    public static boolean isInitSDK = false;
    public static final String APP_KEY = "com.inmobi.ads.account.id";
    private static final String TAG = "Hulk.InmobiRewardAd";
    private static final boolean DEBUG = false;


	/**
	 * synchronized together with the isInitSDK check, so concurrent callers start InMobiSdk.init
	 * at most once. A null context returns without touching the flag.
	 */
	public static synchronized void initSDK(Context context) {
	    if(context == null){
	        return;
        }
		try {
		    if(isInitSDK){
		        return;
            }
			if (TextUtils.isEmpty(inmobiAccountKey)) {
				getInMobiKey(context);
			}
            InMobiSdk.init(context,inmobiAccountKey);
            // Set only after init returns. Any Throwable leaves it false, so the next call tries
            // again.
            isInitSDK = true;

		} catch (Throwable e) {
		}
	}
    private static void getInMobiKey(Context context) {
        if (TextUtils.isEmpty(inmobiAccountKey)) {
            inmobiAccountKey = AppkeyCloud.getInstance(context).getInmobiAppkey();
            if (TextUtils.isEmpty(inmobiAccountKey)) {
                inmobiAccountKey = AppkeyUtils.getMetaData(context, APP_KEY);
            }
        }
    }



    /**
     * An invalid request becomes NETWORK_INVALID_PARAMETER, anything else INTERNAL_ERROR; the
     * InMobi status is kept as "inm:<status>" with its message.
     */
    public static AdErrorCode getErrorCode(InMobiAdRequestStatus status) {
        ErrorCode error = status.getStatusCode() == InMobiAdRequestStatus.StatusCode.REQUEST_INVALID
                ? ErrorCode.NETWORK_INVALID_PARAMETER : ErrorCode.INTERNAL_ERROR;
        // For a status of REQUEST_INVALID the third field reads "inm:REQUEST_INVALID".
        return new AdErrorCode(error.code, error.message, "inm:" + status.getStatusCode(), status.getMessage());
    }
}
