/*
 * Mutable set of request settings shared by a loader manager and its worker; workers copy its
 * fields into each request parameter, and load writes mSessionId back into it.
 */
package org.lorvaria.mediation.loader;

import android.view.View;
import android.view.ViewGroup;

import org.lorvaria.mediation.bean.AdSize;

public class LoaderParameter {
    public String strategyType;
    public String mAdStrategy;
    public String mAdPositionId;
    public String mStrategyId;
    public AdSize mAdSize;
    public boolean isSupportDeepLink;
    public long mTimeOut;
    public long mBestWaitingTime;
    public String mSessionId;
    /**
     * Defaults are one ad per request, with refresh, width, height and margin all at 0.
     */
    public int mAdCount = 1;
    public int mAdRefresh = 0;
    public int mAdWidth = 0;
    public int mAdHeight = 0;
    public int mAdMargin = 0;
    public ViewGroup mAdContainer;
    public View mSkipView;
    public boolean isMuted; //是否静音
    public boolean isCircular; // 是否是 轮询转台 【默认是非轮询】
    public boolean isDrawFullScreenType = false;
    public boolean isInterWrapper;

}
