/*
 * Assembles the device and app description sent with a cloud strategy request and encodes it for
 * the wire. getmParamsJsonObject gathers app, screen, network, locale, time and configuration
 * values into a flat JSON object. It puts location, SIM codes, a device identifier and the Android
 * ID into a nested object that is DES-encrypted into the sid field. completeParams then wraps the
 * JSON string in a FlatBuffers InletRequest and frames it with ProtocolResponse under
 * GlobalConfig.XOR_KEY. The only shared state is the cached product tag, which is filled under a
 * lock; the small getters each turn one platform or helper value into a string.
 */
package org.lorvaria.mediation.am.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.flatbuffers.FlatBufferBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.bun.mittmdid.help.MiitHelper;
import org.homeplanet.sharedpref.RegistrationUtil;
import org.lorvaria.mediation.am.flatbuffer.InletRequest;
import org.lorvaria.mediation.am.flatbuffer.parser.ProtocolResponse;
import org.lorvaria.mediation.am.flatbuffer.utils.DESUtil;
import org.lorvaria.mediation.config.GlobalConfig;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.LocationData;
import org.obvabex.common.utils.MccUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.common.utils.SimcardUtils;
import org.obvabex.common.utils.TimeZoneUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStrategyParamsHelper {

    private static final String TAG = "";
    private static final String TYPE_OS_ANDROID = "1";
    private static final String RESOURCE_TYPE_WATERFALL = "1";
    private static final String RESOURCE_TYPE_WATERFALL_AND_OFFER = "2";
    private static final String RESOURCE_TYPE_OFFER = "3";
    private static final boolean DEBUG = false;
    private static final String LOCK_SYNC_PRODUCT_TAG = "LOCK_SYNC_TAGS";

    /**
     * Cached first registration tag, shared by all threads; volatile so the unlocked read in
     * getProductTag sees a value written under the lock.
     */
    private static volatile String productTag = null;

    /**
     * Builds the request body: JSON params wrapped in a FlatBuffers InletRequest, then framed by
     * ProtocolResponse with XOR key GlobalConfig.XOR_KEY. Returns null on any failure, including
     * when no context is available and the JSON step returns null.
     */
    public static byte[] completeParams(String adPositionId, String requestId) {
        try {
            // A null return here, when XalContext has no context, makes the next line throw, and
            // the catch below turns that into a null result.
            JSONObject jsonObject = getmParamsJsonObject(adPositionId, requestId);
            String paramsBody = jsonObject.toString();
            // The JSON string becomes the only field of the InletRequest table; finish must run
            // before sizedByteArray, which copies out just the finished bytes.
            FlatBufferBuilder builder = new FlatBufferBuilder();
            int bodyOffset = builder.createString(paramsBody);
            int resourceRequest = InletRequest.createInletRequest(builder, bodyOffset);
            builder.finish(resourceRequest);
            byte[] protocolBody = builder.sizedByteArray();
            ProtocolResponse protocolResponse = new ProtocolResponse(protocolBody);
            return protocolResponse.serialize(GlobalConfig.XOR_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false when the SDK has no configuration yet; the answer is sent as the ad_test flag.
     */
    public static boolean isStrategyDebug() {
        if (HulkMediationSDK.getHulkConfiguration() != null) {
            return HulkMediationSDK.getHulkConfiguration().isAMStrategyDebug();
        }
        return false;
    }

    private static String getAdvertisingId() {
        return AdvertisingIdClientHelper.advertisingId;
    }

    private static String getVersionCode(@NonNull Context context) {
        int version = PackageInfoUtil.getSelfVersionCode(context);
        return version + "";
    }

    private static String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    private static String getScreenWidth(@NonNull Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth + "";
    }

    private static String getScreenHeight(@NonNull Context context) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight + "";
    }

    private static String getScreenDpi(@NonNull Context context) {
        int screenDpi = context.getResources().getDisplayMetrics().densityDpi;
        return screenDpi + "";
    }

    private static String getCarrier(@NonNull Context context) {
        return SimcardUtils.getNetOperator(context);
    }

    private static String getCountryCode(@NonNull Context context) {
        return MccUtil.getMccCountryCode(context);
    }

    private static String getInstallTime(@NonNull Context context) {
        long update = PackageInfoUtil.getPackageUpdateTime(context, context.getPackageName());
        return update + "";
    }

    private static String getUpdateTime(@NonNull Context context) {
        long update = PackageInfoUtil.getPackageUpdateTime(context, context.getPackageName());
        return update + "";
    }

    private static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.toString();
    }

    /**
     * getInstallerPackageName may return null, for example for a side-loaded app, and the null
     * passes through; putOpt then drops installer_source from the request.
     */
    private static String getInstallSource(@NonNull Context context) {
        String source = "";
        try {
            source = context.getPackageManager().getInstallerPackageName(getPackageName(context));
        } catch (Exception e) {
            source = "";
        }
        return source;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted or when the telephony call throws, so
     * callers only need an emptiness check.
     */
    private static String getDeviceId(@NonNull Context context) {
        String deviceId = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                deviceId = null;
            }
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * The network operator string is MCC followed by MNC; for "31026" this returns "310". Anything
     * not exactly five characters, including six-digit operators with a three-digit MNC, yields
     * "".
     */
    private static String getSIMMCC(@NonNull Context context) {
        String networkOperator = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                networkOperator = telephonyManager.getNetworkOperator();
            } catch (Exception e) {
                networkOperator = null;
            }
        }
        if (TextUtils.isEmpty(networkOperator) || networkOperator.length() != 5) {
            return "";
        }
        return networkOperator.substring(0, 3);
    }

    /**
     * Takes the last two characters of a five-character operator string, so "31026" gives "26";
     * otherwise it returns "", under the same rules as getSIMMCC.
     */
    private static String getSIMMNC(@NonNull Context context) {
        String networkOperator = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                networkOperator = telephonyManager.getNetworkOperator();
            } catch (Exception e) {
                networkOperator = null;
            }
        }
        if (TextUtils.isEmpty(networkOperator) || networkOperator.length() != 5) {
            return "";
        }
        return networkOperator.substring(3, 5);
    }

    private static String getOAID() {
        return MiitHelper.getOAID();
    }

    /**
     * Formats the current time in the device's default time zone as 14 digits with a fixed US
     * locale, so the digits do not depend on the user's language.
     */
    public static String getLocalTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return dateFormat.format(curDate);
    }

    public static String getLocalZone() {
        // The offset is asked for in minutes, and the sign follows whatever convention
        // TimeZoneUtil uses.
        int offset = TimeZoneUtil.getOffset(TimeUnit.MINUTES);
        return offset + "";
    }

    public static String getNetStatus(@NonNull Context context) {
        // Connection types 2, 3, 4, 8 and 9 pass through as the same digit, -1 becomes "1" and any
        // other value becomes "0"; for example, type 4 gives "4" and type 5 gives "0".
        byte connectionType = NetworkInfoUtil.getConnectionType(context);
        String networkType;
        switch (connectionType) {
            case 2:
                networkType = "2";
                break;
            case 3:
                networkType = "3";
                break;
            case 4:
                networkType = "4";
                break;
            case 8:
                networkType = "8";
                break;
            case 9:
                networkType = "9";
                break;
            case -1:
                networkType = "1";
                break;
            default:
                networkType = "0";
        }
        return networkType;
    }

    /**
     * Double-checked lazy load of the first registration tag. When the tag list is null or empty,
     * productTag stays null and this returns null rather than "", and the lookup is tried again on
     * the next call.
     */
    private static String getProductTag(Context context) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(productTag)) {
            synchronized (LOCK_SYNC_PRODUCT_TAG) {
                if (TextUtils.isEmpty(productTag)) {
                    List<String> productTags = RegistrationUtil.getTags(context);
                    if (productTags != null && !productTags.isEmpty()) {
                        productTag = productTags.get(0);
                    }
                }
            }
        }
        return productTag;
    }

    //获取屏幕方向（0，竖屏。1，横屏）
    public static int getConfigurationOrientation(Context context) {
        // Any orientation other than landscape, including undefined and square, falls back to 0.
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns null only when there is no application context. Otherwise it returns an object that
     * may be partly filled if a JSONException stops the steps below. putOpt skips null values, so
     * a helper that returns null simply leaves its key out.
     */
    private static JSONObject getmParamsJsonObject(String adPositionId, String requestId) {
        Context context = XalContext.getContext();
        if (context == null) {
            return null;
        }
        JSONObject outJsonObj = new JSONObject();

        try {
            String advertisingId = getAdvertisingId();
            // The advertising ID is sent only when non-empty; an empty string would otherwise be
            // sent as a value.
            if (!TextUtils.isEmpty(advertisingId)) {
                outJsonObj.putOpt("gaid", advertisingId);
            }
            outJsonObj.putOpt("cid", RegistrationUtil.getClientId(context));
            outJsonObj.putOpt("request_id", requestId);
            outJsonObj.putOpt("os_type", TYPE_OS_ANDROID);
            outJsonObj.putOpt("sdk_level", Build.VERSION.SDK_INT + "");
            outJsonObj.putOpt("os_version", Build.VERSION.RELEASE + "");
            outJsonObj.putOpt("model", Build.MODEL);
            outJsonObj.putOpt("manufacturer", Build.BRAND);
            outJsonObj.putOpt("screen_width", getScreenWidth(context));
            outJsonObj.putOpt("screen_height", getScreenHeight(context));
            outJsonObj.putOpt("screen_dpi", getScreenDpi(context));
            outJsonObj.putOpt("network_type", getNetStatus(context));
            // Orientation goes in as an int and client_time as a long, unlike the mostly
            // string-valued fields around them.
            outJsonObj.putOpt("orientation", getConfigurationOrientation(context));
            outJsonObj.putOpt("locale", getLocale());
            outJsonObj.putOpt("client_time", System.currentTimeMillis());
            outJsonObj.putOpt("local_zone", getLocalZone());
            outJsonObj.putOpt("channel_id", XalContext.getChannelId());
            outJsonObj.putOpt("version_code", getVersionCode(context));

            outJsonObj.putOpt("version_name", XalContext.getVersionName());
            outJsonObj.putOpt("package_name", getPackageName(context));
            outJsonObj.putOpt("installer_source", getInstallSource(context));
            outJsonObj.putOpt("install_time", getInstallTime(context));
            outJsonObj.putOpt("update_time", getUpdateTime(context));
            //tag 数组
            if (!TextUtils.isEmpty(getProductTag(context))) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(getProductTag(context));
                outJsonObj.put("tags", jsonArray);
            }
            outJsonObj.putOpt("isLimitadTrack-ing", AdvertisingIdClientHelper.isLimitAdTracking ? "1" : "0");
            // COPPA is left out entirely, not sent as "0", when no SDK configuration exists.
            if (HulkMediationSDK.getHulkConfiguration() != null) {
                outJsonObj.putOpt("COPPA", HulkMediationSDK.getHulkConfiguration().isCOPPA() ? "1" : "0");
            }
            outJsonObj.putOpt("ad_pid", adPositionId);
            outJsonObj.putOpt("ad_sdk_version", getSdkLevel());
            // The request always asks for waterfall resources only.
            outJsonObj.putOpt("resource_type", RESOURCE_TYPE_WATERFALL);
            outJsonObj.putOpt("ad_test", isStrategyDebug() ? "1" : "0");
            JSONObject sidJsonObject = new JSONObject();
            // Location, SIM and device identifiers are gathered into a separate object that is
            // sent only in encrypted form as sid.
            LocationData locationData = LocationData.getLocationData(XalContext.getContext());
            if (locationData != null) {
                double lat = locationData.latitude;
                double lng = locationData.longitude;
                sidJsonObject.putOpt("geo_lat", lat);
                sidJsonObject.putOpt("geo_lon", lng);
            }
            // SIM country, MCC and MNC are added only when a SIM card is present, and each one
            // only when non-empty.
            if (SimcardUtils.hasSimCard(XalContext.getContext())) {
                String simCountryCode = SimcardUtils.getSimMccCountryCode(XalContext.getContext());
                if (!TextUtils.isEmpty(simCountryCode)) {
                    sidJsonObject.putOpt("sim_ccode", simCountryCode);
                }
                String sim_mcc = getSIMMCC(context);
                if (!TextUtils.isEmpty(sim_mcc)) {
                    sidJsonObject.putOpt("sim_mcc", sim_mcc);
                }
                String sim_mnc = getSIMMNC(context);
                if (!TextUtils.isEmpty(sim_mnc)) {
                    sidJsonObject.putOpt("sim_mnc", sim_mnc);
                }
            }
            // On API 29 and above the OAID is sent; below it the telephony device ID is used.
            // getDeviceId runs twice here, and each call repeats the permission check.
            if (Build.VERSION.SDK_INT >= 29) {
                String oaid = getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    sidJsonObject.putOpt("dev_oaid", oaid);
                }
            } else {
                if (!TextUtils.isEmpty(getDeviceId(context))) {
                    sidJsonObject.putOpt("dev_id", getDeviceId(context));
                }
            }
            String android_id = PhoneId.getAndroidId(XalContext.getContext());
            if (!TextUtils.isEmpty(android_id)) {
                sidJsonObject.putOpt("android_id", android_id);
            }
            // An empty sid object still serializes to "{}", so sid is encrypted and added even
            // when no identifiers were collected.
            String sidResult = sidJsonObject.toString();
            if (!TextUtils.isEmpty(sidResult)) {
                outJsonObj.putOpt("sid", DESUtil.entrypt(sidResult));
            }

        } catch (JSONException e) {
        }

        return outJsonObj;
    }

    private static String getSdkLevel() {
        return "1";
    }
}
