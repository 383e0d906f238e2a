/*
 * Per-unit show counters and times kept in the "ssp_ad_file" shared-preferences file. Each key is
 * a fixed prefix followed by the unit id, so unit "u1" stores its show count under "a_s_m_tu1".
 * checkTimeForToday keeps a stored end time from TimeUtil.getTimesNight() and resets the count
 * once the current time passes it.
 */
package org.lorvaria.mediation.core.utils;

import android.content.Context;

import org.homeplanet.sharedpref.SharedPref;

public class SspSharePrefUtils {
    public static final String TAG = "Hulk.SspSharePrefUtils";

    public static final String SPP_FILE_NAME = "ssp_ad_file";
    public static final String AD_SHOW_INTERVAL_TIME_RECORD = "a_s_i_t_r";
    public static final String AD_SHOW_MAX_TIMES = "a_s_m_t";
    public static final String AD_TODAY_24_TIMESTAMP = "a_t_24_t";
    public static final boolean DEBUG = false;


    public static int getAdShowCount(Context context, String unitId) {
        return SharedPref.getInt(context, SPP_FILE_NAME, AD_SHOW_MAX_TIMES + unitId, 0);
    }
    public static void setAdShowCount(Context context, String unitId, int count) {
        SharedPref.setIntVal(context, SPP_FILE_NAME, AD_SHOW_MAX_TIMES + unitId, count);
    }
    /**
     * On the first call, with no stored value, it stores getTimesNight() as the end time. It
     * returns true while the current time is at or before the stored end. Past that, it stores a
     * fresh end, sets the count to 0 and returns false once. The next call then returns true
     * against the new end.
     */
    public static boolean checkTimeForToday(Context context, String unitId) {
        long time24Hours = SharedPref.getLong(context, SPP_FILE_NAME, AD_TODAY_24_TIMESTAMP + unitId, 0L);
        if(time24Hours == 0){
            time24Hours = TimeUtil.getTimesNight();
            SharedPref.setLongVal(context, SPP_FILE_NAME, AD_TODAY_24_TIMESTAMP + unitId, time24Hours);
            //如果为0，则设置0点为end点
        }
        if(System.currentTimeMillis()<= time24Hours){
            return true;
        }else{
            //如果大于0点，则在设置一次0点，并将展示清空
            SharedPref.setLongVal(context, SPP_FILE_NAME, AD_TODAY_24_TIMESTAMP + unitId, TimeUtil.getTimesNight());
            setAdShowCount(context, unitId, 0);
            return false;
        }
    }

    public static long getAdFillTimes(Context context, String unitId) {
        return SharedPref.getLong(context, SPP_FILE_NAME, AD_SHOW_INTERVAL_TIME_RECORD + unitId, 0L);
    }

    /**
     * Stores the current wall-clock time in milliseconds. getAdFillTimes returns that value, or 0
     * if it was never set.
     */
    public static void setAdFillTimes(Context context, String unitId) {
        SharedPref.setLongVal(context, SPP_FILE_NAME, AD_SHOW_INTERVAL_TIME_RECORD + unitId, System.currentTimeMillis());
    }
}
