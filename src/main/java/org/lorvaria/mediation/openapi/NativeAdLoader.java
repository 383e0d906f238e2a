/*
 * Public entry point for loading native ads. The constructor creates a NativeAdLoaderMgr and
 * registers this loader with it, and every other method forwards to that manager. After destroy,
 * the manager reference is null, so load, preLoad and setAdListener do nothing and isLoading
 * returns false. Loading again needs a new NativeAdLoader.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;

import org.lorvaria.mediation.core.base.AdBaseLoaderApi;
import org.lorvaria.mediation.listener.NativeAdListener;
import org.lorvaria.mediation.loader.NativeAdLoaderMgr;

public class NativeAdLoader implements AdBaseLoaderApi<NativeAdListener> {
    private static final String TAG = "Hulk.NativeAdLoader";
    private static final boolean DEBUG = false;

    private NativeAdLoaderMgr mNativeAdLoaderMgr;

    public NativeAdLoader(Context context, String unitId, String placementId, NativeAdOptions options) {
        mNativeAdLoaderMgr = new NativeAdLoaderMgr(context, unitId, placementId, options);
        mNativeAdLoaderMgr.setNativeAdLoader(this);
    }

    @Override
    public void setAdListener(NativeAdListener adListener) {
        if (mNativeAdLoaderMgr != null) {
            mNativeAdLoaderMgr.setAdListener(adListener);
        }
    }

    @Override
    public void load() {
        if (mNativeAdLoaderMgr != null) {
            mNativeAdLoaderMgr.load();
        }
    }

    /**
     * Forwards to the manager's preLoad with true.
     */
    public void preLoad() {
        if (mNativeAdLoaderMgr != null) {
            mNativeAdLoaderMgr.preLoad(true);
        }
    }

    @Override
    public boolean isLoading() {
        if (mNativeAdLoaderMgr != null) {
            return mNativeAdLoaderMgr.isLoading();
        }
        return false;
    }

    /*销毁加载器*/
    @Override
    public void destroy() {
        // Repeated calls do nothing once the manager has been cleared.
        if (mNativeAdLoaderMgr != null) {
            mNativeAdLoaderMgr.destroy();
            mNativeAdLoaderMgr = null;
        }
    }
}
