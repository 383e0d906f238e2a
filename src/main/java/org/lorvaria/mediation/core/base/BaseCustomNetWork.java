/*
 * Defines the adapter contract. P and L fix what loadAd takes, init registers the adapter's tags
 * and class name, and isSupport reports whether the adapter can run. destroy is left to each
 * adapter.
 */
package org.lorvaria.mediation.core.base;

import android.content.Context;

import org.lorvaria.mediation.core.HulkClassNameManager;

/**
 * The entry class of an ad network adapter. CustomEventFactory creates it by reflection through its
 * no-argument constructor; HulkMediationSDK calls init once at start for every adapter it is given,
 * and the dispatcher calls loadAd for each order the waterfall tries.
 *
 * @param <P> the request parameter the adapter reads
 * @param <L> the listener it reports its result to
 */
public abstract class BaseCustomNetWork<P, L> {

    /**
     * Subclasses need a public no-argument constructor as well, or reflective creation fails.
     */
    public BaseCustomNetWork() {
    }

    /**
     * Registers this adapter under its parse tag (the tag strategies name it by) and its class
     * name (the name cloud orders carry), so both strategy kinds resolve to it.
     */
    public void init(Context context) {
        // Calls the two abstract tag getters, so they must already work at init. For example, it
        // registers the tags "kw" and "kwne" together with this class's name.
        HulkClassNameManager.initClassNameMap(context, getSourceTag(), getSourceParseTag(), getClass().getName());
    }

    public abstract void loadAd(Context context, P parameter, L listener);

    /**
     * The network's tag, e.g. "kw".
     */
    public abstract String getSourceTag();

    /**
     * The tag of this adapter within its network, e.g. "kwne"; strategies name the adapter by it.
     */
    public abstract String getSourceParseTag();

    /**
     * Whether the network's SDK is in the app.
     */
    public abstract boolean isSupport();

    public abstract void destroy();
}
