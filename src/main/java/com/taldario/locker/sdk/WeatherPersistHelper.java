/*
 * Stores the city list in CitySharePref as a JSON array of id strings under
 * SP_KEY_WEATHER_CITY_IDS, with each city's fields saved as a JSON object under its own id key. An
 * auto-located city is keyed by its numeric id plus the suffix "auto", so it and a hand-added
 * entry for the same city use separate keys, while SP_KEY_AUTO_WEATHER_CITY_IDS holds the numeric
 * id of the current auto city, or -1 when none is set. Each change reloads the ids into an
 * insertion-ordered set, edits it and writes the whole array back, so order is kept and duplicates
 * collapse. The first id in that order is what loadFirstCityInfo returns.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.weathersdk.weather.domain.model.city.CityInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeatherPersistHelper {
    private static final String AUTO_ID_SUFFIX = "auto";

    /**
     * Removes only the plain numeric id and its stored info, then clears the city's update times.
     * The SDK cache is deleted only when no remaining id contains the removed id as a substring;
     * for example, removing "123" while "123auto" remains keeps the cache.
     */
    public static void removeCityIdAndInfo(Context context, CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }

        Set<String> cityIdSet = loadIdsToSet(context);
        String cityId = "" + cityInfo.getCityId();
        cityIdSet.remove(cityId);
        CitySharePref.setString(context, CitySharePref.SP_KEY_WEATHER_CITY_IDS, new JSONArray(cityIdSet).toString());
        CitySharePref.remove(context, cityId);

        WeatherUpdateHelper.removeTimeByCity(context, cityInfo);

        boolean isContains = false;
        for (String itemCityId : cityIdSet) {
            if (itemCityId.contains(cityId)) {
                isContains = true;
                break;
            }
        }

        if (!isContains) {
            WeatherLoadManager.getInstance(context).deleteWeatherInfoByCity(cityInfo);
        }
    }

    /**
     * Replaces one id in place. For example, [5auto, 7] with 5auto replaced by 9auto becomes
     * [9auto, 7]. If the old id is absent, indexOf gives -1, remove throws, the catch swallows it,
     * and nothing is written.
     */
    private static void replaceId(Context context, String cityIdToReplace, String cityIdToReplaceWith) {
        try {
            Set<String> cityIdSet = loadIdsToSet(context);
            // Copy into a list so the id can be replaced at the same position
            List<String> ids = new LinkedList<>(cityIdSet);
            int idIndex = ids.indexOf(cityIdToReplace);
            ids.remove(idIndex);
            ids.add(idIndex, cityIdToReplaceWith);
            cityIdSet.clear();
            cityIdSet.addAll(ids);
            CitySharePref.setString(context, CitySharePref.SP_KEY_WEATHER_CITY_IDS, new JSONArray(cityIdSet).toString());
        } catch (Exception e) {
        }
    }

    /**
     * Only the id and the name are copied into the new auto entry. An existing auto entry is
     * replaced at its position in the list; otherwise the new key is appended. The numeric id is
     * recorded last, for the next hasAutoCity and replaceId.
     */
    public static void saveAutoCity(Context context, CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }

        CityInfo auto = new CityInfo(cityInfo.getCityId(), cityInfo.getName());
        auto.setAutoLocation(true);
        String newAutoId = auto.getCityId() + AUTO_ID_SUFFIX;
        if (hasAutoCity(context)) {
            // Rebuilds the previous auto key from its numeric id; for example, 42 becomes
            // "42auto".
            long cityId = CitySharePref.getLong(context, CitySharePref.SP_KEY_AUTO_WEATHER_CITY_IDS, -1);
            String oldAutoId = cityId + AUTO_ID_SUFFIX;
            replaceId(context, oldAutoId, newAutoId);
        } else {
            saveCityId(context, newAutoId);
        }

        saveCityInfo(context, auto, newAutoId);
        CitySharePref.setLong(context, CitySharePref.SP_KEY_AUTO_WEATHER_CITY_IDS, cityInfo.getCityId());
    }

    private static boolean hasAutoCity(Context context) {
        long autoCityId = CitySharePref.getLong(context, CitySharePref.SP_KEY_AUTO_WEATHER_CITY_IDS, -1);
        return autoCityId != -1;
    }

    /**
     * When no auto city exists yet, the first city saved here also becomes the auto city, and its
     * key goes in first. For example, saving city 123 on an empty list gives ["123auto", "123"],
     * so loadFirstCityInfo returns the auto entry.
     */
    public static void saveCityIdAndInfo(Context context, CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }

        if (!hasAutoCity(context)) {
            saveAutoCity(context, cityInfo);
        }

        saveCityId(context, "" + cityInfo.getCityId());
        saveCityInfo(context, cityInfo, "" + cityInfo.getCityId());
    }

    /**
     * Rewrites only the id order from the given list; stored city info and the auto-city id are
     * left as they are. A null list throws.
     */
    public static void saveCityIdList(Context context, List<CityInfo> cityList) {
        Set<String> cityIdSet = new LinkedHashSet<>();

        for (CityInfo cityInfo : cityList) {
            String id = cityInfo.isAutoLocation() ? cityInfo.getCityId() + AUTO_ID_SUFFIX : "" + cityInfo.getCityId();
            cityIdSet.add(id);
        }

        String citySets = new JSONArray(cityIdSet).toString();
        CitySharePref.setString(context, CitySharePref.SP_KEY_WEATHER_CITY_IDS, citySets);
    }

    /**
     * An entry is null when its id has no stored JSON or the JSON cannot be parsed, so callers may
     * receive null items.
     */
    public static List<CityInfo> loadCityList(Context context) {
        Set<String> idSet = loadIdsToSet(context);
        List<CityInfo> cityInfoList = new ArrayList<>();
        for (String id : idSet) {
            cityInfoList.add(getCityInfoById(context, id));
        }

        return cityInfoList;
    }

    /**
     * Returns null for an empty list, and also when the first id's info is missing.
     */
    public static CityInfo loadFirstCityInfo(Context context) {
        List<CityInfo> cityInfoList = loadCityList(context);
        if (cityInfoList.size() > 0) {
            return cityInfoList.get(0);
        }

        return null;
    }

    private static boolean containsCityId(Context context, String cityId) {
        Set<String> cityIdSet = loadIdsToSet(context);
        return cityIdSet.contains(cityId);
    }

    private static void saveCityInfo(Context context, CityInfo cityInfo, String key) {
        CitySharePref.setString(context, key, toCityInfoToJson(cityInfo));
    }

    private static CityInfo getCityInfoById(Context context, String cityId) {
        return fromJsonToCityInfo(CitySharePref.getString(context, cityId, null));
    }

    private static void saveCityId(Context context, String id) {
        Set<String> cityIdSet = loadIdsToSet(context);
        cityIdSet.add(id);
        String citySets = new JSONArray(cityIdSet).toString();
        CitySharePref.setString(context, CitySharePref.SP_KEY_WEATHER_CITY_IDS, citySets);
    }

    /**
     * Missing, empty or unparsable stored text gives an empty set. The set is a new mutable copy
     * that callers edit and write back.
     */
    private static Set<String> loadIdsToSet(Context context) {
        Set<String> cityIdSet = new LinkedHashSet<>();
        String cityList = CitySharePref.getString(context, CitySharePref.SP_KEY_WEATHER_CITY_IDS, null);

        if (!TextUtils.isEmpty(cityList)) {
            try {
                JSONArray array = new JSONArray(cityList);
                for (int i = 0; i < array.length(); i++) {
                    String cityId = array.getString(i);
                    cityIdSet.add(cityId);
                }
            } catch (JSONException e) {
            }
        }

        return cityIdSet;
    }

    /**
     * Produces the same storage key format used for the id list, with the suffix for auto-located
     * cities.
     */
    public static String getRightCityId(CityInfo cityInfo) {
        if (cityInfo == null) {
            return null;
        }

        String cityId = cityInfo.getCityId() + "";
        return cityInfo.isAutoLocation() ? cityInfo.getCityId() + AUTO_ID_SUFFIX : cityId;
    }

    /**
     * Returns null if building the JSON fails; JSONObject.put rejects NaN and infinite doubles, so
     * such a latitude or longitude loses the whole entry.
     */
    private static String toCityInfoToJson(CityInfo cityInfo) {
        String json = null;

        try {
            JSONObject object = new JSONObject();
            object.put("id", cityInfo.getCityId());
            object.put("city_name", cityInfo.getName());
            object.put("country", cityInfo.getCountry());
            object.put("country_code", cityInfo.getCode());
            object.put("state", cityInfo.getState());
            object.put("town", cityInfo.getTown());
            object.put("placeType", cityInfo.getPlaceType());
            object.put("lat", cityInfo.getLat());
            object.put("lon", cityInfo.getLon());
            object.put("isAuto", cityInfo.isAutoLocation());
            json = object.toString();
        } catch (Exception ignore) {
        }

        return json;
    }

    /**
     * "id" and "city_name" are required: if either is missing, or the text is null or not JSON,
     * the result is null. The other fields are optional, and lat and lon default to 360 when
     * absent.
     */
    private static CityInfo fromJsonToCityInfo(String cityJson) {
        CityInfo cityInfo = null;

        try {
            JSONObject object = new JSONObject(cityJson);
            cityInfo = new CityInfo(object.getLong("id"), object.getString("city_name"));
            cityInfo.setCountry(object.optString("country"));
            cityInfo.setCode(object.optString("country_code"));
            cityInfo.setLat(object.optDouble("lat", 360));
            cityInfo.setLon(object.optDouble("lon", 360));
            cityInfo.setPlaceType(object.optString("placeType"));
            cityInfo.setAutoLocation(object.optBoolean("isAuto", false));
            cityInfo.setTown(object.optString("town"));
            cityInfo.setState(object.optString("state"));
        } catch (Exception ignore) {
        }

        return cityInfo;
    }
}
