/*
 * Turns the class name in a BaseAdParameter into an adapter instance and starts its load. Each
 * setup failure is reported to the given listener as NATIVE_ADAPTER_NOT_FOUND, and the method then
 * returns null. On success the adapter's source tags are written back into the parameter. Loads
 * whose parse tag matches the TX interstitial tag go through GdtInterstitialActivity, and all
 * others go directly through the adapter.
 */
package org.lorvaria.mediation.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.lorvaria.mediation.bean.GDTLoadParam;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AdSourceTagConstant;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.wrapperads.GdtInterstitialActivity;
import org.lorvaria.mediation.core.wrapperads.WrapperAdsBridge;

@SuppressLint("LongLogTag")
public class CustomEventDispatcher {
    private static final String TAG = "Hulk.CustomEventDispatcher";

    private CustomEventDispatcher() {
    }

    private static final boolean DEBUG = false;

    // 会根据广告平台的自定义事件名称（customEventClassName）来调用相应的粘合类。
    public static BaseCustomNetWork loadNativeAd(@NonNull final Context context,
                                                        @NonNull final BaseAdParameter baseAdParameter,
                                                        @NonNull final CustomNetWorkAdListener customNetWorkAdListener) {
        // An absent or empty class name stays "". Class.forName("") then throws
        // ClassNotFoundException inside the factory, so the first catch reports the failure.
        String customEventClassName = "";
        if (baseAdParameter != null && !TextUtils.isEmpty(baseAdParameter.mClassName)) {
            customEventClassName = baseAdParameter.mClassName;
        }
        BaseCustomNetWork customEvent = null;
        try {
            // trim() drops stray whitespace around the configured name, which would otherwise make
            // the class lookup fail.
            customEvent = CustomEventFactory.create(customEventClassName.trim());
        } catch (Exception exception) {
            //初始化task失败
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.NATIVE_ADAPTER_NOT_FOUND.code,
                    ErrorCode.NATIVE_ADAPTER_NOT_FOUND.message);
            customNetWorkAdListener.onAdFailed(adErrorCode, null, false);
            return null;
        }
        try {
            // SDK not integration
            if (customEvent == null || !customEvent.isSupport()) {
                AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.NATIVE_ADAPTER_NOT_FOUND.code,
                        ErrorCode.NATIVE_ADAPTER_NOT_FOUND.message);
                customNetWorkAdListener.onAdFailed(adErrorCode, null, false);
                return null;
            }
            // The tags are set before either load path runs, so the adapter sees them. A null
            // parse tag throws on the next line and ends in the outer catch.
            baseAdParameter.sourceTag = customEvent.getSourceTag();
            baseAdParameter.sourceParseTag = customEvent.getSourceParseTag();
            if (baseAdParameter.sourceParseTag.equals(AdSourceTagConstant.TX_INTER_SOURCE_TAG)) {
                try {
                    Intent intent = new Intent(context, GdtInterstitialActivity.class);
                    GDTLoadParam gdtLoadParam = new GDTLoadParam(customEvent, baseAdParameter, customNetWorkAdListener);
                    // The load inputs are parked in WrapperAdsBridge under realPlacementId, the
                    // same id sent as the placementId extra, so the intent carries only strings.
                    WrapperAdsBridge.putAdLoader(baseAdParameter.realPlacementId, gdtLoadParam);
                    intent.putExtra("ad_status_key", "ad_status_load");
                    intent.putExtra("placementId", baseAdParameter.realPlacementId);
                    // Needed because context may be the application context; starting an activity
                    // from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                // The other adapters load with the application context, so they hold no reference
                // to a caller's Activity.
                customEvent.loadAd(context.getApplicationContext(), baseAdParameter, customNetWorkAdListener);
            }
            return customEvent;
        } catch (Exception e) {
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.NATIVE_ADAPTER_NOT_FOUND.code,
                    ErrorCode.NATIVE_ADAPTER_NOT_FOUND.message);
            customNetWorkAdListener.onAdFailed(adErrorCode, null, false);
        }
        return null;
    }

}
