/*
 * Describes one strategy request: the ad position ids to resolve, an expired flag that forces a
 * cloud refresh, a session id, and a request key that groups identical requests so only one load
 * runs per key. The loaders read the ids and the flag, and set isAmAdStrategyLoadSuccess when an
 * expired refresh succeeds.
 */
package org.lorvaria.mediation.am;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.am.util.AdStrategyEventUtil;

/**
 * 功能描述 策略更新事件
 */
public class AdStrategyEvent {

    private List<String> adPositionIdList = new ArrayList<String>();
    private String adPositionId;
    private boolean isExpired; //广告位策略是否过期标记
    private String requestKey;//在一次会话（请求到返回）广告位配置映射表的key
    private String sessionId;//会话id
    public boolean isAmAdStrategyLoadSuccess;//广告策略更新是否成功标记

    public AdStrategyEvent(@NonNull final String adPositionId) {
        setAdPositionId(adPositionId);
    }

    /**
     * Only the list is filled here, so getAdPositionId returns null for events built this way.
     */
    public AdStrategyEvent(@NonNull final List<String> adPositionIdList) {
        setAdPositionIds(adPositionIdList);
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    private void setAdPositionIds(@NonNull List<String> adPositionIdList) {
        this.adPositionIdList.addAll(adPositionIdList);
    }

    private void setAdPositionId(@NonNull final String adPositionId) {
        adPositionIdList.add(adPositionId);
        this.adPositionId = adPositionId;
    }

    public List<String> getAdPositionIdList() {
        return adPositionIdList;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The key is built from the list on the first call and then cached, so later changes to the
     * list returned by getAdPositionIdList do not change it.
     */
    @NonNull
    public String getRequestKey() {
        if(requestKey == null){
            requestKey =  AdStrategyEventUtil.mergePositionId(adPositionIdList);
        }
        return requestKey;
    }
}
