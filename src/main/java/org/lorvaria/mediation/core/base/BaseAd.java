/*
 * Base for one loaded ad from a source. It holds session and source tags, timestamps, its request
 * parameters, and de-duplicated sets of impression and click trackers, and leaves expiry and
 * validity to subclasses.
 */
package org.lorvaria.mediation.core.base;

import java.util.HashSet;
import java.util.Set;

/**
 * 最基础的广告类
 */

public abstract class BaseAd<Parmeter extends BaseAdParameter> {
    public String SessionId;
    public String sampleClassName;
    public String sourceTag;
    public String sourceTypeTag;
    public Long mTimestamp; //时间戳，用来计算缓存记录广告有效期等初始时间点。
    public Long mExpireTime;
    public Parmeter mBaseAdParameter;
    public int weight;
    public Set<String> mImpressionTrackers = new HashSet<String>();
    public Set<String> mClickTrackers = new HashSet<String>();

    public int getWeight() {
        // The priority from the parameters wins; the weight field is used only when no parameters
        // are set.
        return mBaseAdParameter != null ? mBaseAdParameter.mPriority : this.weight;
    }

    public void addImpressionTracker(String impressionTracker) {
        this.mImpressionTrackers.add(impressionTracker);
    }

    public void addClickTracker(String clickTracker) {
        this.mClickTrackers.add(clickTracker);
    }

    public abstract long getExpiredTime();

    public abstract boolean isValidAd();

    /**
     * 广告是否缓存过期
     */
    public abstract boolean isExpired();
}
