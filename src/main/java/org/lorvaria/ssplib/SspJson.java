/*
 * Builds the JSON body for an ad request and parses the response into offers grouped by placement
 * key. getJsonObject starts from ParamHelper's permission parameters, then adds network, local
 * time and zone, a fresh request id, the placement, device identifiers, orientation, package name,
 * location and, when available, the OAID. parseAdData walks the response's top-level keys,
 * skipping requestId, and turns the first inner array under each key's "adorder" into SspAdOffer
 * objects. The class keeps no state beyond its singleton.
 */
package org.lorvaria.ssplib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.bun.mittmdid.help.MiitHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.lorvaria.ssplib.net.ParamHelper;
import org.lorvaria.ssplib.util.LocationUtils;
import org.lorvaria.ssplib.util.Util;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SspJson {
  public static final String TAG = "SspJson";
  /**
   * A compile-time false, so every `if (DEBUG)` log in this class is left out of the build.
   */
  public static final boolean DEBUG = false;

  /**
   * 提供 单例
   */
  public static final SspJson INSTANCE;

  static {
    INSTANCE = new SspJson();
  }

  /**
   * 输出 debug 标志
   */
  public final boolean getDEBUG$ssplib_1_0_5_release() {
    return DEBUG;
  }

  /**
   * 根据广告位字符串，生成网络请求参数
   */
  @SuppressLint("MissingPermission")
  public static JSONObject getJsonObject(Context context, String adPlacement,
                                        String packageName) {
    try {
      JSONObject jsonObject = new JSONObject(ParamHelper.genPermParams(context));

      jsonObject.putOpt("net", ParamHelper.getNetStatus(context));
      jsonObject.putOpt("localTime", ParamHelper.getLocalTime());
      jsonObject.putOpt("localZone", ParamHelper.getLocalZone());

      // A new random UUID on each call, so every request carries a distinct id.
      final String requestId = UUID.randomUUID().toString();

      jsonObject.putOpt("requestId", requestId);
      ParamHelper.isCOPPA();
      jsonObject.putOpt("COPPA", "0");
      jsonObject.putOpt("adpid", adPlacement);

      jsonObject.putOpt("imei", ParamHelper.getImei(context));
      jsonObject.putOpt("mac", Util.getMacFromHardware());

      // The device type is always sent as 0.
      jsonObject.putOpt("deviceType", 0);
      jsonObject.putOpt("orientation", Util.getConfigurationOrientation(context));

      // A non-empty packageName argument wins; null or empty falls back to the context's own
      // package.
      if (!TextUtils.isEmpty(packageName)) {
        jsonObject.putOpt("packageName", packageName);
      } else {
        jsonObject.putOpt("packageName", ParamHelper.getPackageName(context));
      }

      // When no location comes back, String.valueOf yields the text "null", so geo_lat and geo_lon
      // are sent as "null".
      SspLocation latLocation = LocationUtils.Companion.checkAndGetLocation(context);
      final String lat = String.valueOf(latLocation != null ? latLocation.getLatitude() : null);
      SspLocation lonLocation = LocationUtils.Companion.checkAndGetLocation(context);
      final String lon = String.valueOf(lonLocation != null ? lonLocation.getLongitude() : null);
      if (DEBUG) Log.d(TAG, ": current latitude=" + lat);
      if (DEBUG) Log.d(TAG, ": current longitude=" + lon);

      jsonObject.putOpt("geo_lat", lat);
      jsonObject.putOpt("geo_lon", lon);

      String oaid = "";
      try {
        oaid = MiitHelper.getOAID();
        // The OAID is added only when it is non-empty and not "N/A". Any exception from the helper
        // is swallowed so the request is still built.
        if (oaid != null && oaid.length() > 0 && !oaid.equals("N/A")) {
          jsonObject.putOpt("oaid", oaid);
        }
      } catch (Exception e) {
        // oaid is optional
      }

      return jsonObject;
    } catch (Throwable thrown) {
      // Passes checked JSON exceptions through unchanged
      throw rethrow(thrown);
    }
  }

  /**
   * 解析 API 返回的广告数据
   */
  public static Map<String, List<SspAdOffer>> parseAdData(JSONObject jsonObject, SspAdConstants.AD_TYPE adType) {
    if (jsonObject == null) {
      return null;
    }
    try {
      Map<String, List<SspAdOffer>> mapAdItemObject = new LinkedHashMap<>();
      Iterator<String> iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        // The request id echoed in the response is not a placement, so it is skipped.
        if ("requestId".equals(key)) {
          continue;
        }

        JSONObject valueJsonObj = jsonObject.getJSONObject(key);
        // Only the first inner array is read. For {"p1":{"adorder":[[o1,o2],[o3]]}} the map gets
        // p1 -> [o1, o2], and o3 is ignored.
        JSONArray adOfferList = valueJsonObj.getJSONArray("adorder").getJSONArray(0);

        List<SspAdOffer> adOffers = new ArrayList<>(adOfferList.length());
        for (int i = 0; i < adOfferList.length(); i++) {
          JSONObject objectOffer = adOfferList.getJSONObject(i);
          adOffers.add(SspAdOffer.Companion.fromJsonObject(key, objectOffer, adType));
        }
        mapAdItemObject.put(key, adOffers);
      }
      return mapAdItemObject;
    } catch (Exception e) {
      // A single malformed entry throws away the whole map, and the caller gets null, the same as
      // for null input.
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private SspJson() {
  }
}
