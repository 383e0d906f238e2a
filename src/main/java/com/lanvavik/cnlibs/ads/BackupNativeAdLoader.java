/*
 * Preloads one native ad into AdCache through one shared NativeAdLoader, then notifies an optional
 * callback. preloadNativeAd returns early unless the interval has passed, a network is connected,
 * the provider gives a position id and strategy, and AdCache holds nothing under the provider's
 * tag. The loader is built from the settings of the first provider that gets this far and is
 * reused afterwards. A new listener is attached before each load starts.
 */
package com.lanvavik.cnlibs.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.listener.NativeAdWapperListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.obvabex.common.net.NetworkInfoUtil;

public class BackupNativeAdLoader {
    /**
     * Built once by the first call that passes the checks. Later providers with other position
     * ids, sizes or strategies reuse it unchanged.
     */
    public NativeAdLoader mLoader;
    public static volatile BackupNativeAdLoader mInstance;
    /**
     * Lazily created with double-checked locking; the volatile field makes the fully built
     * instance visible to other threads.
     */
    public static BackupNativeAdLoader getInstance(){
        if(mInstance==null){
            synchronized (MeiShuInit.class){
                if(mInstance==null){
                    mInstance=new BackupNativeAdLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * For example, an interval of 60_000, a last load at 1_000_000 and now at 1_030_000 gives
     * 30_000, which is too soon. A last load of 0 is always due.
     */
    private boolean isOverIntervalTime(long loadAdInterval, long lastLoadTimeMillis) {
        final long intervalTime = (System.currentTimeMillis() - lastLoadTimeMillis);
        // intervalTime <= 0如果时间被手动改成历史时间，避免长时间不在广告
        return intervalTime <= 0 || intervalTime >= loadAdInterval;
    }

    // 广告缓存key
    public String mAdCacheTag;

    /**
     * Tag from the latest call that got past the position and strategy checks; null before any
     * such call.
     */
    public String getAdCacheTag() {
        return mAdCacheTag;
    }

    public boolean isAdLoadingStatus(){
        // False while no loader has been created.
        return mLoader == null ? false : mLoader.isLoading();
    }


    /**
     * 加载广告
     *
     * @param loadAdInterval    广告加载间隔,单位毫秒
     * @param lastLoadTimeMills 上次刷新时间
     * @param adConfigProvider  广告Provider
     */
    public void preloadNativeAd(final Context context, final long loadAdInterval, long lastLoadTimeMills,
            @NonNull final INativeAdConfigProvider adConfigProvider) {

        // Checks run in this order, so a call made too soon returns before the network or the
        // provider is touched.
        if (!isOverIntervalTime(loadAdInterval, lastLoadTimeMills)) {
            return;
        }
        if (!NetworkInfoUtil.isNetworkConnected(context)) {
            return;
        }
        if (adConfigProvider == null) {
            return;
        }

        if (TextUtils.isEmpty(adConfigProvider.getAdPositionId())
                || TextUtils.isEmpty(adConfigProvider.getAdStrategy())) {
            return;
        }

        // Stored before the cache check, so getAdCacheTag reflects this provider even when the
        // cache is already full and no load happens.
        mAdCacheTag = adConfigProvider.getAdCacheTag();

        if (AdCache.isNotEmpty(mAdCacheTag)) {
            return;
        }

        if (mLoader == null) {
            // Any ratio other than SIZE_178, including SIZE_156 and SIZE_USE_DEFAULT, requests the
            // 156x100 size.
            AdSize adSize = AdSize.NATIVE_TYPE_156_100;
            final int adImageAspectRatio = adConfigProvider.getAdImageAspectRatio();
            if (adImageAspectRatio == INativeAdConfigProvider.SIZE_178) {
                adSize = AdSize.NATIVE_TYPE_178_100;
            }
            NativeAdOptions.Builder builder = new NativeAdOptions.Builder(adSize);
            builder.setAdCount(1)
                    .setCircularLoad(adConfigProvider.isCircularLoad());

            /*
             * 如果没有指定广告位的宽度，按全屏减去外边距宽度请求
             * 如果外边距宽度有误，设置为0
             */
            final int adWidth = adConfigProvider.getAdPositionWidthDp();
            // For example, width 0 with margin -5 uses margin 0, while width 320 sets the width
            // and ignores the margin.
            if (adWidth <= 0) {
                int margin = adConfigProvider.getScreenMarginDp();
                builder.setAdMarginDP(margin < 0 ? 0 : margin);
            } else {
                builder.setAdWidthDP(adWidth);
            }

            mLoader = new NativeAdLoader(context, adConfigProvider.getAdPositionId()
                    , adConfigProvider.getAdStrategy(), builder.build());
        }
        // Returns before replacing the listener, so a load still running from an earlier call
        // keeps its own listener.
        if(mLoader.isLoading()){
            return;
        }
        // Replaced on every call and capturing this call's provider. The failure handlers are
        // empty, so a failed load neither caches anything nor calls the callback.
        mLoader.setAdListener(new NativeAdWapperListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd nativeAd, boolean cachedAd) {


                NativeAdModelHulk nativeAdModel = new NativeAdModelHulk(nativeAd, adConfigProvider);
                // The tag is read again when the ad arrives, and the ad is wrapped with this
                // call's provider.
                AdCache.add(adConfigProvider.getAdCacheTag(), nativeAdModel);
                // adCallback is read when the ad arrives, so the callback set at that moment is
                // the one notified.
                if (adCallback != null) {
                    adCallback.onAdLoaded();
                }
            }

            @Override
            public void onAdFail(@NonNull AdErrorCode adErrorCode, @Nullable AdOrder adOrder) {

            }

            @Override
            public void onRealRequest(@Nullable AdOrder adOrder) {

            }

            @Override
            public void onAdFailLast(@Nullable AdErrorCode adErrorCode) {

            }
        });

        mLoader.load();
    }

    /**
     * One callback at a time; setAdCallback replaces any earlier one.
     */
    public AdCallback adCallback;

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface AdCallback {
        void onAdLoaded();
    }

}
