/*
 * Stores per-id ad limit state in one shared-preference file: a daily show counter, a reset
 * deadline for that counter, and the time of the last show. Two parallel key families exist, one
 * for placement ids and one for position ids, each key being a prefix joined with the id. The
 * setters write only when PlacementIdLimitCloud configures a positive limit for that id.
 * checkTimeForToday and checkTimeForTodayWithPos must run before a counter is read, because they
 * zero it once its deadline has passed.
 */
package org.lorvaria.mediation.core.utils.limit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import org.homeplanet.sharedpref.SharedPref;
import org.lorvaria.mediation.core.utils.TimeUtil;
import org.obvabex.common.XalContext;

@SuppressLint("LongLogTag")
public class LimitSharePrefUtils {

    public static final String TAG = "Hulk.LimitPlacementId";
    public static final boolean DEBUG = false;

    /**
     * All keys of both families share this preference file.
     */
    public static final String FILE_NAME = "hulk_ad_limit_file";
    //每日最大展示次数 sharePref记录当日计数的重置时间
    public static final String AD_TODAY_24_TIMESTAMP_PLACEMENT_ID = "a_t_24_t";

    public static final String AD_SHOW_MAX_TIMES_PLACEMENT_ID = "a_s_m_t";

    public static final String AD_SHOW_INTERVAL_TIME_RECORD_PLACEMENT_ID = "a_s_i_t_r";


    /**
     * The position prefixes differ from the placement prefixes, so a placement id and a position
     * id with the same text never share a stored value.
     */
    public static final String AD_TODAY_24_TIMESTAMP_POSITION_ID_ID = "t_a_24_t_po_";

    public static final String AD_SHOW_MAX_TIMES_POSITION_ID = "m_a_s_t_po_";

    public static final String AD_SHOW_INTERVAL_TIME_RECORD_POSITION_ID = "i_a_t_r_po_";

    public static int getAdShowCount(Context context, String placementid){
        return SharedPref.getInt(context, FILE_NAME,AD_SHOW_MAX_TIMES_PLACEMENT_ID+placementid, 0);
    }

    /**
     * Despite the name, this writes whatever count it is given; the only callers in this class
     * pass 0.
     */
    private static void cleanAdShowCount(Context context, String placementid, int count){
        SharedPref.setIntVal(context,FILE_NAME,AD_SHOW_MAX_TIMES_PLACEMENT_ID+placementid,count);
    }

    public static int getAdShowCountWithPos(Context context, String positionId){
        return SharedPref.getInt(context,FILE_NAME,AD_SHOW_MAX_TIMES_POSITION_ID+positionId,0);
    }

    private static void cleanAdShowCountWithPos(Context context, String positionId, int count){
        SharedPref.setIntVal(context,FILE_NAME,AD_SHOW_MAX_TIMES_POSITION_ID+positionId,count);
    }


    /**
     * The counter is raised only when a positive daily maximum is configured, e.g. a stored count
     * of 2 becomes 3. With no limit configured, nothing is counted.
     */
    public static void setAdShowCountAndTime(String placementid){
        if(TextUtils.isEmpty(placementid)){
            return;
        }

        int showMaxCount = PlacementIdLimitCloud.getInstance(XalContext.getContext()).getPlacementidShowMaxCount(placementid);
        if(showMaxCount>0){
            int count = getAdShowCount(XalContext.getContext(), placementid);
            SharedPref.setIntVal(XalContext.getContext(),FILE_NAME,AD_SHOW_MAX_TIMES_PLACEMENT_ID+placementid,count+1);
        }
    }

    /**
     * Records the current wall-clock time in milliseconds as the last show time, and only when a
     * positive interval is configured for the id. getAdLastShowTime reads this value back.
     */
    public static void setAdFillIntervalTime(String placementid){
        if(TextUtils.isEmpty(placementid)){
            return;
        }

        long intervalTime = PlacementIdLimitCloud.getInstance(XalContext.getContext()).getPlacementiShowIntervalSecond(placementid);
        if(intervalTime>0){
            SharedPref.setLongVal(XalContext.getContext(),FILE_NAME,AD_SHOW_INTERVAL_TIME_RECORD_PLACEMENT_ID+placementid,System.currentTimeMillis());
        }
    }
    public static void setAdShowCountAndTimeWithPos(String positionId){
        if(TextUtils.isEmpty(positionId)){
            return;
        }

        int showMaxCount = PlacementIdLimitCloud.getInstance(XalContext.getContext()).getShowMaxCountWithPos(positionId);
        if(showMaxCount>0){
            int count = getAdShowCountWithPos(XalContext.getContext(), positionId);
            SharedPref.setIntVal(XalContext.getContext(),FILE_NAME,AD_SHOW_MAX_TIMES_POSITION_ID+positionId,count+1);
        }
    }

    public static void setAdFillIntervalTimeWithPos(String positionId){
        if(TextUtils.isEmpty(positionId)){
            return;
        }

        long intervalTime = PlacementIdLimitCloud.getInstance(XalContext.getContext()).getShowIntervalSecondWithPos(positionId);
        if(intervalTime>0){
            SharedPref.setLongVal(XalContext.getContext(),FILE_NAME,AD_SHOW_INTERVAL_TIME_RECORD_POSITION_ID+positionId,System.currentTimeMillis());
        }
    }


    /**
     * On first use, when no deadline is stored, TimeUtil.getTimesNight() is saved as the deadline.
     * Once the current time is past the stored deadline, a new deadline is saved and the counter
     * is set to 0. For example, a deadline of T checked at T+1 leaves the count at 0.
     */
    public static void checkTimeForToday(Context context, String placementid){

        long timestamp = SharedPref.getLong(context,FILE_NAME,AD_TODAY_24_TIMESTAMP_PLACEMENT_ID+placementid,0);
        if(timestamp==0){
            timestamp = TimeUtil.getTimesNight();
            SharedPref.setLongVal(context,FILE_NAME,AD_TODAY_24_TIMESTAMP_PLACEMENT_ID+placementid,timestamp);
        }

        if(System.currentTimeMillis()>timestamp){
            SharedPref.setLongVal(context,FILE_NAME,AD_TODAY_24_TIMESTAMP_PLACEMENT_ID+placementid,TimeUtil.getTimesNight());
            cleanAdShowCount(context,placementid,0);
        }
    }

    /**
     * Same reset rule as checkTimeForToday, applied to the position keys.
     */
    public static void checkTimeForTodayWithPos(Context context, String positionId){
        long timestamp = SharedPref.getLong(context,FILE_NAME,AD_TODAY_24_TIMESTAMP_POSITION_ID_ID+positionId,0);
        if(timestamp==0){
            timestamp = TimeUtil.getTimesNight();
            SharedPref.setLongVal(context,FILE_NAME,AD_TODAY_24_TIMESTAMP_POSITION_ID_ID+positionId,timestamp);
        }

        if(System.currentTimeMillis()>timestamp){
            SharedPref.setLongVal(context,FILE_NAME,AD_TODAY_24_TIMESTAMP_POSITION_ID_ID+positionId,TimeUtil.getTimesNight());
            cleanAdShowCountWithPos(context,positionId,0);
        }
    }



    /**
     * 0 means no show has been recorded, and negative stored values are also returned as 0. The
     * interval check then compares the current time against 0, so the interval has always elapsed.
     */
    public static long getAdLastShowTime(Context context, String placementid){
        long adLastShowTime = SharedPref.getLong(context, FILE_NAME, AD_SHOW_INTERVAL_TIME_RECORD_PLACEMENT_ID +placementid, 0);
        if(adLastShowTime<0){
            return 0;
        }
        return adLastShowTime;
    }

    public static long getAdLastShowTimeWithPos(Context context, String positionId){
        long adLastShowTime = SharedPref.getLong(context, FILE_NAME, AD_SHOW_INTERVAL_TIME_RECORD_POSITION_ID +positionId, 0);
        if(adLastShowTime<0){
            return 0;
        }
        return adLastShowTime;
    }
}
