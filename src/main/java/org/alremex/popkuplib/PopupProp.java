/*
 * Reads lock-screen popup and ad settings from two cached property files: PROP_FILE_ID holds ad
 * position IDs and strategies, and PROP_FILE_CONFIG holds switches, intervals, limits and style
 * weights. Each getter queries CachedPropFile on every call. If a key is empty or does not parse,
 * the getter falls back to a fixed default, and it converts minute, hour or second values to
 * milliseconds. getUnlockPopupStyle parses a weight list into mutable fields of the
 * UnlockPopupStyle constants, which persist across calls, and then draws a random style from those
 * weights. monitor lets callers react when the config file is updated.
 */
package org.alremex.popkuplib;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldario.locker.sdk.CachedPropFile;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.obvabex.common.XalContext;

/**
 * 锁屏推荐弹窗
 */
@SuppressWarnings("unused")
public class PopupProp {
    /**
     * Every getter below names one of these two files together with its key; the trailing comments
     * on the constants tell which file each key belongs to.
     */
    public static final String PROP_FILE_ID = "p_n_a_i_d.prop";
    public static final String PROP_FILE_CONFIG = "p_n_a_c_f.prop";

    // ID
    public static final String AD_POSITION_ID_HOME = "hm.p.i.d"; // KEY PROP_FILE_ID
    public static final String AD_STRATEGY_HOME = "hm.a.s"; // KEY PROP_FILE_ID
    public static final String AD_POSITION_ID_UNLOCK_OLD_STYLE = "lb.p.i.d"; // KEY PROP_FILE_ID
    public static final String AD_POSITION_ID_UNLOCK_INTERSTITIAL_1_STYLE = "lb.p.i.d.i.a"; // KEY PROP_FILE_ID
    public static final String AD_POSITION_ID_UNLOCK_SPLASH_STYLE = "lb.p.i.d.ssp"; // KEY PROP_FILE_ID
    public static final String AD_POSITION_ID_UNINSTALL = "ui.p.i.d"; // KEY PROP_FILE_ID
    public static final String AD_STRATEGY_UNLOCK_OLD_STYLE = "lb.a.s"; // KEY PROP_FILE_ID
    public static final String AD_STRATEGY_UNLOCK_INTERSTITIAL_1_STYLE = "lb.a.s.i.a"; // KEY PROP_FILE_ID
    public static final String AD_STRATEGY_UNLOCK_SPLASH_STYLE = "lb.a.s.ssp"; // KEY PROP_FILE_ID
    public static final String AD_STRATEGY_UNINSTALL = "ui.a.s"; // KEY PROP_FILE_ID

    // CONFIG
    public static final String KEY_HOME_POPUP_USER_PROTECT_TIME_MINUTES = "hm.u.p.m"; // 首页弹窗用户保护时间(分钟)
    public static final String KEY_HOME_POPUP_MAX_TIMES_DAILY = "hm.mx.d"; // 首页弹窗每日最大展示次数
    public static final String KEY_HOME_POPUP_INTERVAL = "hm.tm"; // 首页弹出间隔(分钟)
    public static final String KEY_HOME_POPUP_ENABLED = "hm.e"; // 首页弹出开关

    public static final String ENABLED_UNLOCK = "lb.e";
    public static final String INTERVAL_UNLOCK = "lb.tm";
    /**
     * Holds comma-separated ORDER:PROBABILITY pairs, such as 1:30,2:70, which
     * UnlockPopupStyle.update parses; a trailing percent sign on the probability is accepted.
     */
    public static final String UNLOCK_POPUP_STYLE_PROBABILITY = "lb.s.t.l.pb";

    // new user
    public static final String ENABLED_NEW_USER = "mm.user";
    /**
     * The hour and minute variants are read by separate getters, and each defaults to one day: 24
     * hours and 1440 minutes are both 86400000 ms.
     */
    public static final String ENABLED_NEW_USERHOUR = "mm.userhour";
    public static final String ENABLED_NEW_USER_MINUTE = "mm.user.min";


    public static final String ENABLED_UNINSTALL = "ui.e";

    public static final String ENABLED_UNLOCK_SPLASH = "ui.s";

    // SPLASH
    public static final String SPLASH_AD_UNIT_ENABLED = "splash.ad.unit.e";
    /**
     * The splash position and placement keys are read from PROP_FILE_ID, while
     * SPLASH_AD_UNIT_ENABLED, the finish time and the request interval are read from
     * PROP_FILE_CONFIG.
     */
    public static final String SPLASH_AD_UNIT_POSITION_ID = "splash.ad.unit.position.id";
    /**
     * The value is in seconds despite the "time" name. It is read by
     * getTryActivityFinishDelayMillis().
     */
    public static final String SPLASH_AD_UNIT_FINISH_TIME = "splash.ad.view.finish.time";
    public static final String SPLASH_AD_UNIT_PLACEMENT_IDS = "splash.ad.unit.pid";
    public static final String SPLASH_AD_UNIT_REQUEST_INTERVAL =
            "splash.ad.unit.request.interval";// 单位（min）

    //弹窗插页
    public static final String POPUP_HOME_INTERSTITIAL_REQUEST_TIME_OUT_SECOND = "po.h.i.r.t.o.s";

    @NonNull
    public static String getHomePopupAdPositionId() {
        // Passes "" as the default so a missing key gives an empty string, in line with @NonNull;
        // the other ID and strategy getters follow the same pattern.
        return CachedPropFile.get(PROP_FILE_ID, AD_POSITION_ID_HOME, "");
    }

    /**
     * 首页弹窗广告策略
     */
    @NonNull
    public static String getHomePopupAdStrategy() {
        return CachedPropFile.get(PROP_FILE_ID, AD_STRATEGY_HOME, "");
    }

    /**
     * 是否启用首页弹窗
     */
    public static boolean isHomePopupEnabled() {
        // Off unless the config sets it, whereas the unlock and uninstall switches default to on.
        return CachedPropFile.getBoolean(PROP_FILE_CONFIG, KEY_HOME_POPUP_ENABLED, false);
    }

    /**
     * 首页弹窗展示间隔
     */
    public static long getHomePopupInterval() {
        // Parsed as minutes with a default of 10. A negative value becomes 0 and non-numeric text
        // keeps 10, so "15" gives 900000 ms and "-3" gives 0.
        String strInterval = CachedPropFile.get(PROP_FILE_CONFIG, KEY_HOME_POPUP_INTERVAL);
        long minute = 10L;
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                long mins = Long.parseLong(strInterval);
                minute = mins >= 0L ? mins : 0L;
            } catch (NumberFormatException ignored) {
            }
        }
        return TimeUnit.MINUTES.toMillis(minute);
    }

    /**
     * 新用户多久不展示
     */
    public static long getUnlockPopupNewUserTime() {
        // Hours, with a default of 24 that gives 86400000 ms; negative values clamp to 0 and
        // unparsable text keeps the default.
        String strInterval = CachedPropFile.get(PROP_FILE_CONFIG, ENABLED_NEW_USERHOUR);
        long hour = 24L;
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                long hours = Long.parseLong(strInterval);
                hour = hours >= 0L ? hours : 0L;
            } catch (NumberFormatException ignored) {
            }
        }
        return TimeUnit.HOURS.toMillis(hour);
    }
    /**
     * 新用户多久不展示
     */
    public static long getUnlockPopupNewUserTimeMinute() {
        // Same rule in minutes: the default is 1440 (86400000 ms), and "30" gives 1800000 ms.
        String strInterval = CachedPropFile.get(PROP_FILE_CONFIG, ENABLED_NEW_USER_MINUTE);
        long time = 1440L;
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                long mins = Long.parseLong(strInterval);
                time = mins >= 0L ? mins : 0L;
            } catch (NumberFormatException ignored) {
            }
        }
        return TimeUnit.MINUTES.toMillis(time);
    }

    public static boolean isUnlockPopupMemoryNewUserOpen() {
        return CachedPropFile.getBoolean(PROP_FILE_CONFIG, ENABLED_NEW_USER, false);
    }

    @NonNull
    public static long getUnlockSplashAdRequestInterval() {
        String strInterval = CachedPropFile.get(PROP_FILE_CONFIG, SPLASH_AD_UNIT_REQUEST_INTERVAL);
        // Unlike the other interval getters, a negative value keeps the 180-minute default instead
        // of clamping to 0. The product is computed in long arithmetic, so 180 gives 10800000 ms.
        long minute = 180L;
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                long min = Long.parseLong(strInterval);
                if (min >= 0L) {
                    minute = min;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return minute * 60 * 1000;
    }

    @NonNull
    public static String getUnlockSplashAdPositionId() {
        return CachedPropFile.get(PROP_FILE_ID, SPLASH_AD_UNIT_POSITION_ID, "");
    }

    @NonNull
    public static String getUnlockSplashAdStrategy() {
        // Returns whatever is stored under the placement-IDs key as the strategy string.
        return CachedPropFile.get(PROP_FILE_ID, SPLASH_AD_UNIT_PLACEMENT_IDS, "");
    }

    /**
     * 老样式解锁广告位ID
     */
    @NonNull
    public static String getUnlockPopupOldStyleAdPositionId() {
        return CachedPropFile.get(PROP_FILE_ID, AD_POSITION_ID_UNLOCK_OLD_STYLE, "");
    }

    /**
     * 老样式解锁广告策略
     */
    @NonNull
    public static String getUnlockPopupOldStyleAdStrategy() {
        return CachedPropFile.get(PROP_FILE_ID, AD_STRATEGY_UNLOCK_OLD_STYLE, "");
    }

    /**
     * 解锁插页样式广告位ID
     */
    @NonNull
    public static String getUnlockInterstitial1StyleAdPositionId() {
        return CachedPropFile.get(PROP_FILE_ID, AD_POSITION_ID_UNLOCK_INTERSTITIAL_1_STYLE, "");
    }

    /**
     * 解锁插页样式广告策略
     */
    @NonNull
    public static String getUnlockInterstitialAdStrategy() {
        return CachedPropFile.get(PROP_FILE_ID, AD_STRATEGY_UNLOCK_INTERSTITIAL_1_STYLE, "");
    }


    /**
     * 解锁开屏样式广告位ID
     */
    @NonNull
    public static String getUnlockSplashStyleAdPositionId() {
        return CachedPropFile.get(PROP_FILE_ID, AD_POSITION_ID_UNLOCK_SPLASH_STYLE, "");
    }

    /**
     * 解锁开屏样式广告策略
     */
    @NonNull
    public static String getUnlockSplashStyleAdStrategy() {
        return CachedPropFile.get(PROP_FILE_ID, AD_STRATEGY_UNLOCK_SPLASH_STYLE, "");
    }

    @NonNull
    public static UnlockPopupStyle getUnlockPopupStyle() {

        // update returns false only for an empty or missing string. It returns true otherwise,
        // even when no pair parsed, and in that case the weights from earlier calls or the enum
        // defaults are used.
        boolean legit = UnlockPopupStyle.update(
                CachedPropFile.get(PROP_FILE_CONFIG, UNLOCK_POPUP_STYLE_PROBABILITY));
        if (!legit) {
            return UnlockPopupStyle.OLD;
        }
        Random rand = new Random();
        // Draws a value from 0 to 99 and maps it through the cumulative weights, so with the
        // defaults (OLD 100, INTERSTITIAL_1 0) every draw picks OLD.
        int val = rand.nextInt(100);
        return UnlockPopupStyle.fromProbability(val);
    }

    /**
     * Unlock popup styles, each with a fixed order number used to match config pairs and a
     * percentage weight that update overwrites in place. Enum constants are single shared
     * instances, so a weight, once set, stays until a later config names that order again.
     */
    enum UnlockPopupStyle {
        // 传统插页广告
        OLD(1, 100),
        // 插页样新式广告
        INTERSTITIAL_1(2, 0);

        public final int mOrder;
        /**
         * Not final, because update writes it and fromProbability reads it.
         */
        public int mProbability;

        UnlockPopupStyle(int order, int probability) {
            mOrder = order;
            mProbability = probability;
        }

        @Nullable
        public static UnlockPopupStyle fromOrder(int order) {
            // Linear search over values(). It returns null for an order that has no constant, and
            // update then skips that pair.
            for (UnlockPopupStyle unlockPopupStyle : values()) {
                if (unlockPopupStyle.mOrder == order) {
                    return unlockPopupStyle;
                }
            }

            return null;
        }

        /**
         * Walks the constants in declaration order, summing weights, and returns the first one
         * whose running total exceeds the draw. With 1:30,2:70, a draw of 45 passes OLD (total 30)
         * and stops at INTERSTITIAL_1 (total 100). If the weights sum to no more than the draw,
         * the loop runs out and the last constant is returned.
         */
        @NonNull
        public static UnlockPopupStyle fromProbability(int probability) {
            // 默认使用最后一个
            UnlockPopupStyle ret = OLD;
            int total = 0;
            for (UnlockPopupStyle unlockPopupStyle : values()) {
                ret = unlockPopupStyle;
                total += unlockPopupStyle.mProbability;
                if (probability < total) {
                    break;
                }
            }

            return ret;
        }

        /**
         * format: <b>ORDER:PROBABILITY</b>
         *
         * @param strAllProbability <b>NOTE</b>: the sum of probability must be 100, otherwise
         *                          behavior is unexpected.
         */
        public static boolean update(@Nullable String strAllProbability) {
            if (TextUtils.isEmpty(strAllProbability)) {
                return false;
            }

            // Each pair is trimmed and then split on the colon. Blank pairs and pairs without a
            // colon are skipped, and any parts after a second colon are ignored.
            String[] values = strAllProbability.split(",");
            for (String value : values) {
                String trimValue = value.trim();
                if (TextUtils.isEmpty(trimValue)) {
                    continue;
                }

                String[] subValues = trimValue.split(":");
                if (subValues.length < 2) {
                    continue;
                }

                // Only the probability half is trimmed again, so a space before the colon, as in
                // "1 :30", fails to parse and that pair is skipped.
                String strOrder = subValues[0];
                String strProbability = subValues[1].trim();
                if (strProbability.endsWith("%")) {
                    strProbability = strProbability.substring(0, strProbability.length() - 1);
                }

                int order, probability;
                try {
                    order = Integer.parseInt(strOrder);
                    // The probability is not range-checked, so negative or over-100 values are
                    // stored as given.
                    probability = Integer.parseInt(strProbability);
                } catch (NumberFormatException e) {
                    continue;
                }

                UnlockPopupStyle unlockPopupStyle = fromOrder(order);
                if (unlockPopupStyle != null) {
                    // Orders that are not listed keep their previous weight, so a config naming
                    // only order 2 leaves OLD's weight unchanged.
                    unlockPopupStyle.mProbability = probability;
                }
            }

            return true;
        }

        @NonNull
        public String getAdPositionId() {
            // INTERSTITIAL_1 maps to the interstitial keys; OLD and any other constant fall
            // through to the old-style keys, and getAdStrategy below follows the same split.
            switch (this) {
                case INTERSTITIAL_1:
                    return PopupProp.getUnlockInterstitial1StyleAdPositionId();
                default:
                    return PopupProp.getUnlockPopupOldStyleAdPositionId();
            }
        }

        @NonNull
        public String getAdStrategy() {
            switch (this) {
                case INTERSTITIAL_1:
                    return PopupProp.getUnlockInterstitialAdStrategy();
                default:
                    return PopupProp.getUnlockPopupOldStyleAdStrategy();
            }
        }
    }

    /**
     * 是否启用解锁弹窗
     */
    public static boolean isUnlockPopupEnabled() {
        // Defaults to enabled when the key is absent, unlike most switches here.
        return CachedPropFile.getBoolean(PROP_FILE_CONFIG, ENABLED_UNLOCK, true);
    }

    /**
     * 是否启用解锁开屏
     */
    public static boolean isUnlockSplashEnabled() {
        return CachedPropFile.getBoolean(PROP_FILE_CONFIG, ENABLED_UNLOCK_SPLASH, false);
    }

    /**
     * 是否启用开屏广告
     */
    public static boolean isUnlockSplashAdEnabled() {
        return CachedPropFile.getBoolean(PROP_FILE_CONFIG, SPLASH_AD_UNIT_ENABLED, false);
    }

    /**
     * 是否启用卸载弹窗
     */
    public static boolean isUninstallPopupEnabled() {
        // Also defaults to enabled.
        return CachedPropFile.getBoolean(PROP_FILE_CONFIG, ENABLED_UNINSTALL, true);
    }

    /**
     * 解锁弹窗展示间隔
     */
    public static long getUnlockPopupInterval() {
        String strInterval = CachedPropFile.get(PROP_FILE_CONFIG, INTERVAL_UNLOCK);
        // The value is in minutes, with a default of 5 minutes (300000 ms).
        long minutes = 5L;
        // A negative value clamps to 0, and non-numeric text keeps 5 minutes.
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                long parsed = Long.parseLong(strInterval);
                minutes = parsed >= 0L ? parsed : 0L;
            } catch (NumberFormatException ignored) {
            }
        }
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * 首页弹窗用户保护时间
     */
    public static long getHomePopupUserProtectTime() {
        String strInterval = CachedPropFile.get(PROP_FILE_CONFIG, KEY_HOME_POPUP_USER_PROTECT_TIME_MINUTES);
        // The value is in minutes. The default of 120 minutes returns 7200000 ms.
        long minutes = 120L;
        // Negative values clamp to 0, and unparsable text keeps 120 minutes.
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                long parsed = Long.parseLong(strInterval);
                minutes = parsed >= 0L ? parsed : 0L;
            } catch (NumberFormatException ignored) {
            }
        }
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * 卸载弹窗广告位ID
     */
    @NonNull
    public static String getUninstallPopupAdPositionId() {
        return CachedPropFile.get(PROP_FILE_ID, AD_POSITION_ID_UNINSTALL, "");
    }

    /**
     * 卸载广告策略
     */
    @NonNull
    public static String getUninstallPopupAdStrategy() {
        return CachedPropFile.get(PROP_FILE_ID, AD_STRATEGY_UNINSTALL, "");
    }

    /**
     * 首页弹窗每日最多展示次数
     */
    public static int getHomePopupMaxShowTimesDaily() {
        String strTimes = CachedPropFile.get(PROP_FILE_CONFIG, KEY_HOME_POPUP_MAX_TIMES_DAILY);
        // Returns 5 when the value is empty or not an integer; negative values are returned as 0.
        if (!TextUtils.isEmpty(strTimes)) {
            try {
                int times = Integer.parseInt(strTimes);
                return times >= 0 ? times : 0;
            } catch (NumberFormatException ignored) {
            }
        }

        return 5;
    }

    /**
     * 解锁开屏广告页面结束时间
     */
    public static long getTryActivityFinishDelayMillis() {
        String strTimes = CachedPropFile.get(PROP_FILE_CONFIG, SPLASH_AD_UNIT_FINISH_TIME);
        int seconds = 5;
        if (!TextUtils.isEmpty(strTimes)) {
            try {
                int parsed = Integer.parseInt(strTimes);
                // A negative value keeps the 5-second default rather than becoming 0, so the
                // result is 5000 ms unless a non-negative integer is configured.
                if (parsed >= 0) {
                    seconds = parsed;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    public static long getPopupHomeInterstitialRequestTimeoutMillis() {
        int requestTimeOut;
        try {
            // The string default "5" covers a missing key, and any parse failure also falls back
            // to 5. No sign check is made, so "-2" yields -2000 ms.
            String text = CachedPropFile.get(PROP_FILE_CONFIG, POPUP_HOME_INTERSTITIAL_REQUEST_TIME_OUT_SECOND, "5");
            requestTimeOut = Integer.parseInt(text);
        } catch (Exception e) {
            requestTimeOut = 5;
        }
        return TimeUnit.SECONDS.toMillis(requestTimeOut);
    }

    public static void monitor(@NonNull XalContext.CloudFileUpdateListener listener) {
        // Registers against the config file name only; PopupSdk.init uses this to rerun
        // PopupController.resetMonitor after updates.
        XalContext.registerCloudFileUpdateListener(listener, PROP_FILE_CONFIG);
    }
}
