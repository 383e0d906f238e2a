/*
 * Decides whether an ad for a placement id or a position id should be filtered out. Three checks
 * run in order, and the first that holds returns true: a protection window after the launcher was
 * first used, the daily show maximum, and the minimum interval since the last show. Each check is
 * skipped when its configured value is 0. isLimitEnable exposes the remote on/off switch, but the
 * filter methods do not consult it.
 */
package org.lorvaria.mediation.core.utils.limit;

import android.annotation.SuppressLint;
import android.content.Context;

import org.obvabex.common.XalContext;

@SuppressLint("LongLogTag")
public class PlacementIdLimitHelper {
    public static final String TAG = "Hulk.LimitPlacementId";
    public static final boolean DEBUG = false;



    /**
     * The daily counter is reset first if its deadline has passed, so a count from an earlier
     * period cannot block. With a maximum of 3, a count of 3 returns true.
     */
    private static boolean isMaxShowLimit(Context context, String placementid){

        int showMaxCount = PlacementIdLimitCloud.getInstance(context).getPlacementidShowMaxCount(placementid);
        if(showMaxCount<=0){
            return false;
        }
        LimitSharePrefUtils.checkTimeForToday(context,placementid);
        int adShowCount = LimitSharePrefUtils.getAdShowCount(context, placementid);
        if(adShowCount>=showMaxCount){
            return true;
        }
        return false;
    }

    private static boolean isMaxShowLimitWithPos(Context context, String positionId){
        int showMaxCount = PlacementIdLimitCloud.getInstance(context).getShowMaxCountWithPos(positionId);
        if(showMaxCount<=0){
            return false;
        }
        LimitSharePrefUtils.checkTimeForTodayWithPos(context,positionId);
        int adShowCount = LimitSharePrefUtils.getAdShowCountWithPos(context, positionId);
        if(adShowCount>=showMaxCount){
            return true;
        }
        return false;
    }



    /**
     * Limited while no more than the interval has passed since the last show. For example, with an
     * interval of 60000, a last show at 100000 and now at 150000, the gap of 50000 is within the
     * interval, so the method returns true.
     */
    private static boolean isShowIntervalTimeLimit(Context context, String placementid){

        long intervelTime = PlacementIdLimitCloud.getInstance(context).getPlacementiShowIntervalSecond(placementid);
        if(intervelTime<=0){
            return false;
        }
        long adLastShowTime = LimitSharePrefUtils.getAdLastShowTime(context,placementid);
        long showIntervalSecond = PlacementIdLimitCloud.getInstance(context).getPlacementiShowIntervalSecond(placementid);
        long now = System.currentTimeMillis();
        if(now - adLastShowTime<=showIntervalSecond){
            return true;
        }
        return false;
    }


    /**
     * Same rule as the placement check, using the interval already read instead of a second
     * lookup.
     */
    private static boolean isShowIntervalTimeLimitWithPos(Context context, String positionId){

        long intervelTime = PlacementIdLimitCloud.getInstance(context).getShowIntervalSecondWithPos(positionId);
        if(intervelTime<=0){
            return false;
        }
        long adLastShowTime = LimitSharePrefUtils.getAdLastShowTimeWithPos(context,positionId);
        long now = System.currentTimeMillis();

        if(now - adLastShowTime<=intervelTime){
            return true;
        }
        return false;
    }


    public static boolean isLimitEnable(){
        return PlacementIdLimitCloud.getInstance(XalContext.getContext()).isEnable();
    }


    /**
     * A first-use time at or after the current time gives a gap of 0 or less, which is not
     * limited. With a window of 300000 ms and 120000 ms elapsed, the method returns true; a window
     * of 0 never limits.
     */
    private static boolean isNewerProLimit(long idNewerProtectTime){
        long firstUseLauncherTime = XalContext.getFirstUseLauncherTime();
        long subTime = System.currentTimeMillis()-firstUseLauncherTime;
        if(!(subTime>0)){
            return false;
        }
        if(subTime<idNewerProtectTime){
            return true;
        }
        return false;
    }

    /**
     * The cheap time-window check runs first; the daily-count check can write preferences when it
     * resets the counter.
     */
    public static boolean isMatchFilter(Context context,String placementid){
        long adNewerProtectTime = PlacementIdLimitCloud.getInstance(context).getIdNewerProtectTime(placementid);
        if(isNewerProLimit(adNewerProtectTime)){
            return true;
        }
        if(isMaxShowLimit(context,placementid)){
            return true;
        }


        if(isShowIntervalTimeLimit(context,placementid)){
            return true;
        }

        // 此处需要跟 isMatchFilterWithPos()，保持判定逻辑一致

        return false;
    }


    /**
     * Mirrors isMatchFilter check for check, using the position keys.
     */
    public static boolean isMatchFilterWithPos(Context context,String positionid){
        long adNewerProtectTime = PlacementIdLimitCloud.getInstance(context).getIdNewerProtectTimeWithPos(positionid);
        if(isNewerProLimit(adNewerProtectTime)){
            return true;
        }

        if(isMaxShowLimitWithPos(context,positionid)){
            return true;
        }


        if(isShowIntervalTimeLimitWithPos(context,positionid)){
            return true;
        }

        return false;
    }


}
