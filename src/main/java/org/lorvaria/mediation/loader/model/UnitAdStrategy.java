/*
 * Holds the strategy for one ad position: for each fetch type, a list of echelons of AdOrders,
 * plus the request id, where the strategy came from, and its creation time and refresh interval.
 * The lists are built up through the two add methods. isInRequestInterval uses createdTimeInMS and
 * interval to decide whether the strategy is still within its interval.
 */
package org.lorvaria.mediation.loader.model;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.lorvaria.mediation.am.util.AdStrategyRequestError;
import org.obvabex.common.XalContext;

/**
 * 广告位的策略结果
 */
public class UnitAdStrategy {

    private final static boolean DEBUG = false;
    private final static String TAG = "";


    /**
     * Source codes stored through setFrom and read with getFromType.
     */
    public static final String FROM_DEF = "0";
    public static final String FROM_CACHE_MEMORY = "1";
    public static final String FROM_CACHE_FILE = "2";
    public static final String FROM_NETWORK = "3";
    public static final String FROM_TEST = "-1";

    private String adPositionId;

    private List<List<AdOrderEchelon>> adOrderEchelonLists;//adOrderEchelonList[x] = 对应 fetch_type = x + 1

    private boolean isExpired;

    private String requestId;

    private long createdTimeInMS;

    private long interval;//流程间隔

    private String from;

    /**
     * 失败结构上报
     */
    public AdStrategyRequestError adStrategyRequestError;


    public UnitAdStrategy(String unitId) {
        this.adPositionId = unitId;
    }

    /**
     * 为此配置添加 加载类型为 fetch_type 的广告配置列表
     */
    public void addAdOrdersEchelonList(List<AdOrderEchelon> adOrderEchelonList, int fetchType) {
        if (adOrderEchelonList == null) {
            return;
        }

        //初始化
        if (adOrderEchelonLists == null) {
            adOrderEchelonLists = new ArrayList<>();
        }

        //多次添加
        if (adOrderEchelonLists.isEmpty() || adOrderEchelonLists.size() < fetchType) {
            adOrderEchelonLists.add(adOrderEchelonList);
            return;
        }

        // Merges into the existing slot only when that slot is non-empty; an empty slot ignores
        // the new echelons.
        List<AdOrderEchelon> existingEchelons = adOrderEchelonLists.get(fetchType - 1);
        if (existingEchelons != null && !existingEchelons.isEmpty()) {
            existingEchelons.addAll(adOrderEchelonList);
        }
    }

    public void addAdOrdersEchelonListAll(List<List<AdOrderEchelon>> adOrderEchelonLists) {
        if (adOrderEchelonLists == null) {
            return;
        }

        if (this.adOrderEchelonLists == null) {
            this.adOrderEchelonLists = new ArrayList<>();
        }
        // Appended after any lists already present, not merged slot by slot.
        this.adOrderEchelonLists.addAll(adOrderEchelonLists);
    }

    /**
     * 获取全部加载类型的梯度广告配置
     */
    public List<List<AdOrderEchelon>> getAdOrdersEchelons() {
        return adOrderEchelonLists;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        // A non-positive interval falls back to the waterfall expire time from the cloud config.
        if (interval <= 0) {
            AmConfigCloud amCfgCloud = AmConfigCloud.getInstance(XalContext.getContext());
            this.interval = amCfgCloud.getWaterfallExpiretime();
        } else {
            this.interval = interval;
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromType() {
        return this.from;
    }

    public long getCreatedTimeInMS() {
        return createdTimeInMS;
    }

    public void setCreatedTimeInMS(long createdTimeInMS) {
        this.createdTimeInMS = createdTimeInMS;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    /**
     * 是否仍在策略请求间隔内
     */
    public boolean isInRequestInterval() {
        // Example: a strategy created at 1000 with interval 500 is inside the interval at 1200 but
        // not at 1500; a current time before creation also counts as inside.
        long currentTime = System.currentTimeMillis();

        if (currentTime >= createdTimeInMS) {
            if (currentTime < createdTimeInMS + interval) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
