/*
 * Holds the shared state of one native ad and turns view-side signals into one-time reports and
 * listener calls. Subclasses supply the ad content, the expiry check and a view binder, while the
 * final methods here drive the life cycle. setShowed and setImpressioned each set a flag, send a
 * report through the config provider's reporter and notify mCallbacks, only on their first call.
 * setClicked reports only once but notifies the callbacks on every call. Once any of these flags
 * is set, or destroy has run, isValid returns false, so a model serves one show. destroy should
 * come last: it sends a pending ad-gone report, then drops the callbacks and the binder.
 */
package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractNativeAdModel implements INativeAdModel {
    // 数据
    @NonNull
    public final String mAdSource;
    @NonNull
    public final String mAdType;
    @NonNull
    public final String mPlacementId;
    @NonNull
    public final INativeAdConfigProvider mConfigProvider;
    // 便利变量
    @NonNull
    public final Set<INativeAdBindCallback> mCallbacks = new HashSet<>();
    /**
     * 当前广告是否执行了destory
     */
    public boolean mIsDestroyed = false;
    /**
     * mIsShowed, mIsImpressioned and mIsClicked are set once and never cleared here, which is why
     * isValid stays false after first use.
     */
    public boolean mIsShowed = false;
    public boolean mIsImpressioned = false;
    public boolean mIsClicked = false;
    /**
     * Set by the first setShowed and cleared by adGone, so at most one ad-gone report follows a
     * show; since mIsShowed is never reset, that is one in total.
     */
    public boolean mNeedToReportAdGone = false;
    @Nullable
    public AbstractNativeAdViewBinder mViewBinder = null;

    public AbstractNativeAdModel(
            @NonNull String adSource,
            @NonNull String adType,
            @NonNull String placementId, @NonNull INativeAdConfigProvider configProvider) {
        mAdSource = adSource;
        mAdType = adType;
        mPlacementId = placementId;
        mConfigProvider = configProvider;
    }

    /**
     * 销毁广告，释放持有的资源。
     */
    public abstract void onDestroy();

    @Nullable
    public abstract String getMediaUrl();

    @Nullable
    public abstract String getAction();

    @Nullable
    public abstract String getDescription();

    public abstract boolean isVideoAd();

    /**
     * @return 对应原生广告的ViewBinder，调用者只需要调用其bind()方法绑定视图即可
     */
    @NonNull
    public abstract AbstractNativeAdViewBinder createViewBinder();

    @Override
    public final void addAdBindCallback(@NonNull INativeAdBindCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public final void destroy() {
        // adGone runs first so a pending gone report is sent while the model and its state are
        // still intact.
        adGone();
        this.mCallbacks.clear();
        onDestroy();
        this.mViewBinder = null;
        this.mIsDestroyed = true;
    }

    @Override
    @NonNull
    public final String getAdSource() {
        return this.mAdSource;
    }

    @Override
    @NonNull
    public final String getAdType() {
        return this.mAdType;
    }

    @Override
    @NonNull
    public final String getPlacementId() {
        return this.mPlacementId;
    }

    @Override
    @NonNull
    public final INativeAdViewBinder getViewBinder() {
        // Created lazily and reused afterwards; destroy sets it back to null, so a call after
        // destroy builds a fresh binder.
        if (this.mViewBinder == null) {
            this.mViewBinder = createViewBinder();
        }
        return this.mViewBinder;
    }

    public boolean isImpressioned() {
        return this.mIsImpressioned;
    }

    @Override
    public final boolean isValid() {
        return !this.mIsDestroyed && !this.mIsShowed
                && !this.mIsImpressioned && !this.mIsClicked && !isExpired();
    }

    @Override
    public final void onRebind() {
        // A rebind counts as a show, but setShowed does nothing once mIsShowed is true, so a
        // rebind after the first bind reports nothing.
        setShowed();
    }

    @Override
    public void adGone() {
        adGone(null);
    }

    @Override
    public void adGone(@Nullable String adGoneResult) {
        if (this.mNeedToReportAdGone) {
            this.mNeedToReportAdGone = false;
            mConfigProvider.getAdReporter().newAdGone(this, adGoneResult).report();
        }

    }

    public abstract boolean isExpired();

    /**
     * The click report is sent once, yet every callback is notified on each call, so listeners see
     * repeated clicks.
     */
    public void setClicked() {
        if (!this.mIsClicked) {
            this.mIsClicked = true;
            mConfigProvider.getAdReporter().newAdClick(this).report();
        }

        Iterator iterator = this.mCallbacks.iterator();
        while (iterator.hasNext()) {
            ((INativeAdBindCallback) iterator.next()).onAdClick(this);
        }

    }

    public void setImpressioned() {
        if (!this.mIsImpressioned) {
            this.mIsImpressioned = true;
            this.mConfigProvider.getAdReporter().newAdImpression(this).report();
            Iterator iterator = this.mCallbacks.iterator();
            while (iterator.hasNext()) {
                ((INativeAdBindCallback) iterator.next()).onAdImpression(this);
            }
        }

    }

    public void setShowed() {
        if (!this.mIsShowed) {
            this.mIsShowed = true;
            this.mConfigProvider.getAdReporter().newAdShow(this).report();
            this.mNeedToReportAdGone = true;
            Iterator iterator = this.mCallbacks.iterator();
            while (iterator.hasNext()) {
                ((INativeAdBindCallback) iterator.next()).onAdShowed(this);
            }
        }

    }
}
