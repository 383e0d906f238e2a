/*
 * Supplies remotely configured ad limits, read through BasicProp from the property file named
 * below and held in a lazily created singleton. Each limit key is the placement or position id
 * followed by a suffix. Negative values are treated as 0, and intervals and protection windows are
 * returned in milliseconds, so 0 means the limit is off.
 */
package org.lorvaria.mediation.core.utils.limit;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.obvabex.common.env.BasicProp;

@SuppressLint("LongLogTag")
public class PlacementIdLimitCloud extends BasicProp {
    public static final String TAG = "Hulk.LimitPlacementId";
    public static final boolean DEBUG = false;
    private static final String ENABLE = "p.l.e";
    private static final String PLACEMENTID_SHOW_MAX_COUNT="_m_c";
    private static final String PLACEMENTID_LOAD_NEWER_PROTECT_MIN="_ne_pr_m";
    private static final String PLACEMENTID_LOAD_INTERVAL_SECOND="_i_s";

    private static final String POSITIONID_SHOW_MAX_COUNT="_m_c_pos";
    private static final String POSITIONID_LOAD_NEWER_PROTECT_MIN="_ne_pr_m_pos";
    private static final String POSITIONID_LOAD_INTERVAL_SECOND="_i_s_pos";
    private static PlacementIdLimitCloud INSTANCE;
    private final static String REMOTE_CONFIG_NAME = "hulk_placementid_limit.prop";
    private PlacementIdLimitCloud(Context context) {
        super(context, REMOTE_CONFIG_NAME);
    }

    /**
     * Double-checked creation under the class lock. The application context is passed so the
     * singleton does not hold on to an activity.
     */
    protected static PlacementIdLimitCloud getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PlacementIdLimitCloud.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PlacementIdLimitCloud(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Always builds a new instance, so getInstance calls made afterwards return it instead of the
     * earlier one.
     */
    public static void reload(Context context) {
        synchronized (PlacementIdLimitCloud.class) {
            INSTANCE = new PlacementIdLimitCloud(context.getApplicationContext());
        }
    }

    protected int getPlacementidShowMaxCount(String placementid){
          int count = getInt(placementid + PLACEMENTID_SHOW_MAX_COUNT, 0);
          if(count<0){
              count=0;
          }
          return count;
    }

    protected int getShowMaxCountWithPos(String positionId){
        int count = getInt(positionId + POSITIONID_SHOW_MAX_COUNT, 0);
        if(count<0){
            count=0;
        }
        return count;
    }


    /**
     * The configured value is in seconds and is returned in milliseconds, e.g. 30 gives 30000.
     * Multiplying by the long literal keeps large second counts from overflowing int.
     */
    protected long getPlacementiShowIntervalSecond(String placementid){
        int second = getInt(placementid + PLACEMENTID_LOAD_INTERVAL_SECOND, 0);
        if(second<0){
            second=0;
        }
        return second*1000L;
    }

    protected long getShowIntervalSecondWithPos(String positionId){
        int second = getInt(positionId + POSITIONID_LOAD_INTERVAL_SECOND, 0);
        if(second<0){
            second=0;
        }
        return second*1000L;
    }

    /**
     * Only the value 1 enables the limit; an absent key reads as 0, which means disabled.
     */
    protected boolean isEnable(){
        return getInt(ENABLE, 0) == 1;
    }


    /**
     * The value is read with getLong and treated as minutes, e.g. 5 gives 300000 ms.
     */
    public long getIdNewerProtectTime(String placementid){
        long idNewerProtectMin = getLong(placementid + PLACEMENTID_LOAD_NEWER_PROTECT_MIN, 0);
        if(idNewerProtectMin<0){
            idNewerProtectMin=0;
        }
        return TimeUnit.MINUTES.toMillis(idNewerProtectMin);
    }


    public long getIdNewerProtectTimeWithPos(String positionId){
        long idNewerProtectMin = getLong(positionId + POSITIONID_LOAD_NEWER_PROTECT_MIN, 0);
        if(idNewerProtectMin<0){
            idNewerProtectMin=0;
        }
        return TimeUnit.MINUTES.toMillis(idNewerProtectMin);
    }

}
