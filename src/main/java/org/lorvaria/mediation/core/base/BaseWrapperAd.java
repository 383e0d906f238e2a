package org.lorvaria.mediation.core.base;

/**
 * All ads wrapper base, ensure that each ad is packaged will implement it!
 * 广告平台里的广告实例类wrapper
 */

public abstract class BaseWrapperAd{

    public abstract boolean isExpired();

    public abstract boolean isDestroyed();

    public abstract boolean isImpressed();
    public abstract boolean isClicked();

    /**
     * Compared with fixed tags in SingleTonHelper through equals, so implementations must not
     * return null.
     */
    public abstract String getSourceType();

    public abstract String getSource();

    /**
     * 广告位
     * @return
     */
    public abstract String getPlacementId();

}
