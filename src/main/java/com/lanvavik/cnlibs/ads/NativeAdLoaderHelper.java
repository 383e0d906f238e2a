/*
 * Wraps a mediation NativeAdLoader set up from an INativeAdConfigProvider and decides whether a
 * load should start at all. loadAd and preloadAd both call innerLoadAd, which checks, in order,
 * the minimum interval, network connectivity, the AdCache entry for this helper's tag and whether
 * a load is already running. A cached ad is returned at once; otherwise the caller's callback is
 * kept in mAdLoadCallback and the loader starts. Results come back through InnerAdLoadCallback: a
 * success is wrapped, cached and handed to the stored callback, and a per-source failure is
 * reported to the request callback. mIsFirstAdSource and isFormBackupNativeAd are shared by the
 * request path, the backup loader callback and that listener.
 */
package com.lanvavik.cnlibs.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.listener.NativeAdWapperListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;

public class NativeAdLoaderHelper {

    /**
     * Callback of the latest request that passed one; a later non-null callback replaces it, and
     * it is cleared on success or by cancelCallback, so only the most recent caller hears the
     * result.
     */
    public INativeAdLoadCallback mAdLoadCallback = null;
    public final NativeAdLoader mLoader;
    public final String mAdCacheTag;

    /**
     * True from the start of a load until its first failure or success, so onAdFail can tell
     * whether the failing source was the first one tried.
     */
    public boolean mIsFirstAdSource = false;
    public final INativeAdConfigProvider mConfigProvider;
    public final INativeAdRequestCallback mAdRequestCallback;
    /**
     * Set once the backup loader has already delivered a cached ad to mAdLoadCallback, so
     * onAdLoaded does not deliver a second one; reset after each success or final failure.
     */
    public boolean isFormBackupNativeAd = false;

    public NativeAdLoaderHelper(
            @NonNull Context context,
            @NonNull INativeAdConfigProvider provider,
            @Nullable INativeAdRequestCallback adRequestCallback) {

        mConfigProvider = provider;
        mAdRequestCallback = adRequestCallback;
        mAdCacheTag = provider.getAdCacheTag();

        // Defaults to 156x100 images; only the SIZE_178 aspect ratio selects 178x100.
        @NonNull AdSize adSize = AdSize.NATIVE_TYPE_156_100;
        if (provider.getAdImageAspectRatio() == INativeAdConfigProvider.SIZE_178) {
            adSize = AdSize.NATIVE_TYPE_178_100;
        }

        final NativeAdOptions.Builder builder = new NativeAdOptions
                .Builder(adSize)
                .setAdCount(1)
                .setCircularLoad(provider.isCircularLoad());

        // A positive position width wins; otherwise the ad is sized by screen margin, with
        // negative margins clamped to 0 (for example -8 becomes 0 and 12 stays 12).
        final int adPosWidthDp = provider.getAdPositionWidthDp();
        if (adPosWidthDp > 0) {
            builder.setAdWidthDP(adPosWidthDp);
        } else {
            int margin;
            final int marginDp = provider.getScreenMarginDp();
            if (marginDp < 0) {
                margin = 0;
            } else {
                margin = marginDp;
            }

            builder.setAdMarginDP(margin);
        }

        mLoader = new NativeAdLoader(context, provider.getAdPositionId(), provider.getAdStrategy(),
                builder.build());
        // Registered once, so results for every later load arrive in InnerAdLoadCallback.
        mLoader.setAdListener(new InnerAdLoadCallback());
    }

    /**
     * 是否超过最小间隔时间
     * @param workInterval      工作最小间隔时间
     * @param lastWorkTimestamp 最后一次在工作的时间戳
     */
    public boolean isOverIntervalTime(long workInterval, long lastWorkTimestamp) {
        // 防止设置手机时钟会引起异常
        final long sub = System.currentTimeMillis() - lastWorkTimestamp;
        // A non-positive difference means the timestamp is in the future, which allows a load
        // instead of blocking it; with an interval of 60000, a load 10000 ms ago gives false and
        // one 70000 ms ago gives true.
        return sub <= 0 || sub >= workInterval;

    }

    /**
     * Each early return below skips the load entirely, and the caller gets no callback in those
     * cases.
     */
    private void innerLoadAd(
            long workInterval,
            long lastWorkTimestamp,
            @Nullable INativeAdLoadCallback adLoadCallback) {
        final Context context = XalContext.getContext();
        if (!isOverIntervalTime(workInterval, lastWorkTimestamp)) {
            return;
        }

        if (!NetworkInfoUtil.isNetworkConnected(context)) {
            return;
        }

        // A cached ad is handed over with isCached true and no new load starts; a preload with a
        // null callback simply returns.
        if (AdCache.isNotEmpty(mAdCacheTag)) {
            // 存在未被用过的缓存广告了
            if (adLoadCallback != null) {
                adLoadCallback.onAdLoaded(AdCache.getOrThrow(mAdCacheTag), true);
            }
            return;
        }
        // A null callback, as from preloadAd, keeps an earlier caller's callback rather than
        // clearing it.
        if (adLoadCallback != null) {
            mAdLoadCallback = adLoadCallback;
        }
        if (mLoader.isLoading()) {
            // 广告正在被获取中, 无需再请求。callback会被最后一次加载的callback覆盖
            return;
        }
        mIsFirstAdSource = true;
        // Only when this helper shares its tag with the backup loader is a callback registered;
        // once the backup ad is in the cache, it is given to the current mAdLoadCallback and the
        // flag is set so the primary success is not delivered again.
        if (TextUtils.equals(mAdCacheTag, BackupNativeAdLoader.getInstance().getAdCacheTag())) {
            BackupNativeAdLoader.getInstance().setAdCallback(new BackupNativeAdLoader.AdCallback() {
                @Override
                public void onAdLoaded() {
                    // 加载成功
                    if (AdCache.isNotEmpty(mAdCacheTag) && mAdLoadCallback != null) {
                        mAdLoadCallback.onAdLoaded(AdCache.getOrThrow(mAdCacheTag), true);
                        isFormBackupNativeAd = true;
                    }
                }
            });
        }
        mLoader.load();
    }

    /**
     * The interval and timestamp are checked as in isOverIntervalTime.
     */
    public void loadAd(
            long requestInterval,
            long lastRequestTimestamp,
            @NonNull INativeAdLoadCallback callback) {
        innerLoadAd(requestInterval, lastRequestTimestamp, callback);
    }

    /**
     * Fills the cache without a callback, so a later loadAd can be answered from AdCache.
     */
    public void preloadAd(long workInterval, long lastWorkTimestamp) {
        innerLoadAd(workInterval, lastWorkTimestamp, null);
    }

    /**
     * Only drops the callback; a running load still finishes and its ad is still cached.
     */
    public void cancelCallback() {
        mAdLoadCallback = null;
    }

    public void onDestroy() {
        cancelCallback();
    }

    private class InnerAdLoadCallback implements NativeAdWapperListener {

        private void resetAdLoadingStatus() {
            mAdLoadCallback = null;
        }

        @Override
        public void onAdFailLast(AdErrorCode errorCode) {
            // Final failure of all sources; the callback is not cleared here.
            if (mAdLoadCallback != null) {
                mAdLoadCallback.onAdFailedAll(errorCode.message);
            }
            isFormBackupNativeAd = false;
        }

        @Override
        public void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adOrder) {
            String source = null;
            String sourceType = null;
            String adPlacementId = null;

            if (adOrder != null) {
                source = adOrder.getSource();
                sourceType = adOrder.getSourceType();
                adPlacementId = adOrder.getAdPlacementId();
            }

            // Guards against a null code despite the annotation, so the field reads below do not
            // throw.
            if (errorCode == null) {
                errorCode = new AdErrorCode("-1", "adErrorCode is null");
            }
            String errorTxt;
            String sdkErrorCode;
            // The third-party code and message are used only when both are non-empty; otherwise
            // the mediation's own code and message are reported.
            if (TextUtils.isEmpty(errorCode.thirdCode) || TextUtils.isEmpty(errorCode.thirdMessage)) {
                errorTxt = errorCode.message;
                sdkErrorCode = errorCode.code;
            } else {
                errorTxt = errorCode.thirdMessage;
                sdkErrorCode = errorCode.thirdCode;
            }

            if (mAdRequestCallback != null) {
                // The last argument is false only when the first source failed with no-fill,
                // too-frequent or one of the three PL codes; any other error, or any failure after
                // the first source, gives true.
                mAdRequestCallback.onAdRequestFailed(mConfigProvider.getAdPositionId(),
                        mConfigProvider.getAdStrategy(),
                        adPlacementId,
                        sdkErrorCode, // 拼装三方错误码
                        source,
                        errorTxt,
                        !(mIsFirstAdSource && (errorCode.code.equals(
                                ErrorCode.NETWORK_NO_FILL.code) ||
                                errorCode.code.equals(ErrorCode.TOO_FREQUENTLY_ERROR.code) ||
                                errorCode.code.equals(ErrorCode.PL_40015.code) ||
                                errorCode.code.equals(ErrorCode.PL_40020.code) ||
                                errorCode.code.equals(ErrorCode.PL_40024.code))));
            }
            // Later failures in the same load are no longer counted as the first source.
            mIsFirstAdSource = false;
        }

        @Override
        public void onAdLoaded(@NonNull NativeAd nativeAdResult, boolean isCached) {
            final AbstractNativeAdModel nativeAdModel = new NativeAdModelHulk(nativeAdResult,
                    mConfigProvider);

            // The ad is cached before any callback runs, so even with a cancelled callback it is
            // there for the next load.
            AdCache.add(mAdCacheTag, nativeAdModel);

            // Copied before the reset so it can still be called after mAdLoadCallback is cleared;
            // it is skipped when the backup ad was already delivered.
            INativeAdLoadCallback adLoadCallback = mAdLoadCallback;

            //重置加载状态
            resetAdLoadingStatus();
            //当使用备用广告时，不调用当前回调的onAdLoaded()
            if (adLoadCallback != null && !isFormBackupNativeAd) {
                adLoadCallback.onAdLoaded(nativeAdModel, false);
            }

            mIsFirstAdSource = false;
            isFormBackupNativeAd = false;
        }

        @Override
        public void onRealRequest(@NonNull AdOrder adOrder) {

        }
    }

}
