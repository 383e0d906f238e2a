/*
 * Reads per-position virtual ad settings from the ssp_virtual_ad_config.prop file. Each key is the
 * position string plus a fixed suffix, and the values become on/off switches, counts, millisecond
 * intervals, random delays and percentage rolls. One process-wide instance is created lazily from
 * the application context, and reload swaps in a new one. Request periods are a JSON array of
 * [start, end] HH:mm pairs. isRequestPeriod parses them into the shared map through parseToMap,
 * which skips parsing when the raw string is unchanged, then tests the current clock time against
 * each window.
 */
package org.lorvaria.mediation.config;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.obvabex.common.env.BasicProp;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 虚拟广告的配置  配置文件是 ： ssp_virtual_ad_config.prop
 * 配置file : 键值key跟配置文件对应
 */
public class SSPVirtualAdConfig extends BasicProp {

    public static final String TAG = "Hulk.SSPVirtualAdConfig";
    public static final boolean DEBUG = false;

    /**
     * Name of the prop file handed to BasicProp in the constructor.
     */
    private static final String REMOTE_CONFIG_NAME = "ssp_virtual_ad_config" + ".prop";
    private Context mContext;
    /**
     * Key suffixes appended to a position; for position "p" the enable key is "p.enable".
     */
    private static final String AD_REQUEST_INTERVAL_RANDON_SECOND = ".request.interval.random.s";
    private static final String AD_REQUEST_INTERVAL_MINUTE = ".request.interval.m";
    private static final String AD_ENABLE = ".enable";
    private static final String AD_REQUEST_PERIOD = ".request.period";
    private static final String AD_REQUEST_PROBABILITY = ".request.probability";
    private static final String AD_SHOW_PROBABILITY = ".show.probability";
    private static final String AD_SHOW_MAX_COUNT = ".show.max";
    /**
     * getAdShowDelaySecond uses the value under this key as milliseconds.
     */
    private static final String AD_SHOW_RANDOM_DELAY_SECOND = ".show.random.delay.ms";
    /**
     * Time windows parsed from the request-period key. They are parsed again whenever a different
     * period string is checked.
     */
    private HashMap<String, String> adDataMap;
    /**
     * Raw period string last handed to parseToMap, compared so an unchanged string is not parsed
     * again.
     */
    private String adDataJson;

    /**
     * Lazily created shared instance; reload replaces it outright.
     */
    private static SSPVirtualAdConfig INSTANCE;

    private SSPVirtualAdConfig(Context context) {
        super(context, REMOTE_CONFIG_NAME);
        mContext = context;
    }

    public static SSPVirtualAdConfig getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SSPVirtualAdConfig.class) {
                if (INSTANCE == null) {
                    // The application context is kept rather than the caller's, so the long-lived
                    // singleton does not hold an Activity.
                    INSTANCE = new SSPVirtualAdConfig(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public static void reload(Context context) {
        synchronized (SSPVirtualAdConfig.class) {
            // Replaces the instance unconditionally, so later getInstance calls read from a new
            // object; code still holding the old reference keeps its old values.
            INSTANCE = new SSPVirtualAdConfig(context.getApplicationContext());
        }
    }

    /**
     * 是否启用配置
     *
     * @param pos
     * @return
     */
    public boolean getAdEnable(String pos) {
        String key = pos + AD_ENABLE;
        // Only a value of exactly 1 enables; an absent key falls back to 0, so a position is off
        // unless configured.
        return getInt(key, 0) == 1 ? true : false;
    }

    /**
     * 获取最大显示次数
     * @param pos
     * @return
     */
    public int getAdSHowMaxCount(String pos) {
        String key = pos + AD_SHOW_MAX_COUNT;
        // Falls back to 5 when the key is absent.
        return getInt(key, 5);
    }

    /**
     * 请求广告间隔分钟最小的间隔
     *
     * @return
     */
    public long getRequestIntervalMinute(String pos) {
        String key = pos + AD_REQUEST_INTERVAL_MINUTE;
        int interval = getInt(key, 30);
        // Minutes to milliseconds: the default 30 gives 1,800,000 ms, and the long literal keeps
        // the product out of int range.
        return interval * 60000L;
    }

    /**
     * 请求广告加随机数秒
     */
    public long getRequestIntervalRandomSecond(String pos) {
        String key = pos + AD_REQUEST_INTERVAL_RANDON_SECOND;
        int interval = getInt(key, 10 * 60);
        // nextInt needs a positive bound, so a configured 0 or less adds no random
        // seconds. The default 600 gives 0 to 599,000 ms.
        if (interval <= 0) return 0;
        Random mRandom = new Random();
        return mRandom.nextInt(interval) * 1000L;
    }

    /*
     * 需要广告是在指定时间范围内有效
     *
     * @return
     */
    public boolean isRequestPeriod(String pos) {
        String key = pos + AD_REQUEST_PERIOD;
        String adTime = get(key, "");
        // An empty or absent period means no time limit, so requests are allowed at any hour.
        if (TextUtils.isEmpty(adTime)) return true;
        boolean isRequest = false;
        try {
            // If the string yields no pairs, the map stays empty and the method returns false.
            parseToMap(adTime);
            if (adDataMap != null && adDataMap.size() > 0) {
                Date date = new Date();
                // Reducing now to HH:mm puts it on the same base day as the parsed window bounds,
                // so only the time of day is compared.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String nowTime = sdf.format(date);
                Iterator<String> iterator = adDataMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String start = iterator.next();
                    String end = adDataMap.get(start);
                    // Any matching window sets the result, and the loop keeps going through the
                    // rest.
                    if (hourMinuteBetween(nowTime, start, end)) {
                        isRequest = true;
                    }
                }
            }
        } catch (Exception e) {
            // A bound that fails to parse ends the loop, and the result reached so far is
            // returned.
            e.printStackTrace();
        }
        return isRequest;
    }

    /**
     * 是否随机请求
     *
     * @return
     */
    public boolean isRquestAdRandom(String pos) {
        String key = pos + AD_REQUEST_PROBABILITY;
        int probability = getInt(key, 100);
        Random mRandom = new Random();
        // Rolls 0 to 99 against the percentage: the default 100 always passes, 0 never does, and
        // 30 passes on rolls 0 to 29.
        int num = mRandom.nextInt(100);
        if (num < probability) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否随机弹出
     *
     * @return
     */
    public boolean isShowAdRandom(String pos) {
        String key = pos + AD_SHOW_PROBABILITY;
        // Same roll with a default of 80, so it passes on rolls 0 to 79.
        int probability = getInt(key, 80);
        Random mRandom = new Random();
        int num = mRandom.nextInt(100);
        if (num < probability) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 广告显示的随机延迟（毫秒）
     *
     * @return
     */
    public long getAdShowDelaySecond(String pos) {
        String key = pos + AD_SHOW_RANDOM_DELAY_SECOND;
        int time = getInt(key, 2000);
        // A zero, negative or absent value falls back to 2000, giving a delay of 0 to 1999 ms;
        // nextInt needs a positive bound.
        if (time <= 0) time = 2000;
        Random mRandom = new Random();
        return mRandom.nextInt(time);
    }

    /**
     * 判断是否在时间段内
     *
     * @param time
     * @param begin
     * @param end
     * @return
     * @throws ParseException
     */
    public static boolean hourMinuteBetween(String time, String begin, String end)
            throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // A malformed string throws ParseException to the caller.
        java.util.Date currentTime = format.parse(time);
        java.util.Date beginTime = format.parse(begin);
        java.util.Date endTime = format.parse(end);
        long currentL = currentTime.getTime();
        long beginL = beginTime.getTime();
        long endL = endTime.getTime();
        // Both ends are inclusive, so for 09:00 to 12:00 both 09:00 and 12:00 match; a window
        // whose end is before its start, such as 22:00 to 02:00, matches no time.
        if (currentL >= beginL && currentL <= endL)
            return true;
        else
            return false;
    }

    /**
     * Parses while the map is empty or the string differs from the one last parsed. If the JSON
     * fails partway, the pairs already added stay until another string is checked. A duplicate
     * start time keeps the last end.
     */
    private synchronized void parseToMap(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) return;
            if (adDataMap != null && adDataMap.size() > 0 && jsonString.equals(adDataJson)) {
                return;
            }
            adDataMap = new HashMap<>();
            adDataJson = jsonString;
            JSONArray jsonArr = new JSONArray(jsonString);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONArray jsonArray = jsonArr.getJSONArray(i);
                // Each element must be an array whose first two entries are the start and end; any
                // later entries are ignored.
                adDataMap.put(jsonArray.getString(0), jsonArray.getString(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
