package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;

import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.AppkeyUtils;

public class InmobiStatic {

    private static String inmobiAccountKey;
    public static BaseStaticInterstitialAd mInmobiInterstitial;
    public static boolean isInitSDK = false;
    public static final String APP_KEY = "com.inmobi.ads.account.id";
    private static final String TAG = "Hulk.InmobiRewardAd";
    private static final boolean DEBUG = false;


	/**
	 * synchronized together with isInitSDK makes repeated calls no-ops after the first successful
	 * init. If init throws, the flag stays false, so a later call tries again.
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
            isInitSDK = true;

		} catch (Throwable e) {
		}
	}
    /**
     * The key from AppkeyCloud is tried first; the manifest meta-data entry under APP_KEY is used
     * only when that key is empty. A key that is already set is never refetched.
     */
    private static void getInMobiKey(Context context) {
        if (TextUtils.isEmpty(inmobiAccountKey)) {
            inmobiAccountKey = AppkeyCloud.getInstance(context).getInmobiAppkey();
            if (TextUtils.isEmpty(inmobiAccountKey)) {
                inmobiAccountKey = AppkeyUtils.getMetaData(context, APP_KEY);
            }
        }
    }



}
