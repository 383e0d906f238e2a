/*
 * Supplies one shared instance of the memory strategy cache. It is created lazily under a class
 * lock with a second null check, and the private constructor blocks other instances.
 */
package org.lorvaria.mediation.am.cache;

public class AmCacheStrategyHelperImpl extends AbstractCacheStrategyHelper{

    private static AmCacheStrategyHelperImpl mInstance;
    private AmCacheStrategyHelperImpl() {
    }

    public static AmCacheStrategyHelperImpl getInstance() {
        if (mInstance == null) {
            synchronized (AmCacheStrategyHelperImpl.class) {
                if (mInstance == null) {
                    mInstance = new AmCacheStrategyHelperImpl();
                }
            }
        }
        return mInstance;
    }
}
