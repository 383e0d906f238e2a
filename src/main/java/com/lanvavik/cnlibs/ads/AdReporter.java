/*
 * Builds one ad analytics event per AdReporter. A Factory holds a slot name, an optional name flag
 * and a position id, and creates a reporter for one action (show, impression, click, gone, page
 * show, page leave or try-show). The private constructor puts name, action and position id into
 * mBundle, and the chained setters add only the fields that have values. report() passes the
 * bundle to the proxy logger under one event name. Show and page-show events carry the time since
 * the previous such event, taken from static timestamps in the process or, after a restart, from
 * wall-clock values saved in shared preferences.
 */
package com.lanvavik.cnlibs.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.homeplanet.sharedpref.SharedPref;
import org.obvabex.common.XalContext;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * 广告数据上报
 */
public class AdReporter {
    /**
     * Holds every field of the event; whatever it contains when report() runs is what gets logged,
     * and each call to report() logs it again.
     */
    public final Bundle mBundle = new Bundle();
    /**
     * Shared-preference file that keeps the wall-clock millis of the last ad show and page show,
     * one key per prefix plus slot name.
     */
    public static final String SHARED_PREF_NAME = "a_r_s_p_l";
    /**
     * 广告展示间隔上报标识符
     */
    public static final String AD_SHOW_INTERVAL_PREFIX = "as_";
    /**
     * 页面停留间隔上报标识符
     */
    public static final String PAGE_SHOW_INTERVAL_PREFIX = "ps_";

    /**
     * 广告类型 包含Video广告
     */
    public static final String AD_TYPE_FLAG_VIDEO = "video";
    /**
     * 广告类型 不包含Video广告
     */
    public static final String AD_TYPE_FLAG_IMAGE = "image";

    /**
     * 未指定广告类型时使用的默认类型
     */
    @Deprecated
    public static final String AD_TYPE_INTERSTITIAL_DEPRECATED = "interstitial";

    /**
     * 未知，如果为空，就赋该值
     */
    public static final String UNKNOWN = "unknown";

    /**
     * Elapsed-realtime of the last ad show in this process, shared by every Factory whatever its
     * slot name, while the saved fallback is kept per slot name. The value -1 means no show yet,
     * which makes getIntervalAdShow fall back to the saved wall-clock value.
     */
    public static long sAdShowElapsedRealTimeMillis = -1L;
    /**
     * Page-show counterpart of sAdShowElapsedRealTimeMillis; newPageShow sets it and newPageLeave
     * reads it.
     */
    public static long sPageShowElapsedRealTimeMillis = -1L;

    /**
     * 返回一个广告Factory, 用于构造INativeAdModel广告数据上报
     *
     * @param name     广告位名称
     * @param nameFlag 广告位附加标签，可以做到名字在多种场景下重复使用，比如下载完成页上报上可选择加上下载这个标签
     * @return AdReporter Factory
     */
    @NonNull
    public static Factory interstitialFactory(@NonNull final String name, @Nullable final String nameFlag) {
        return new AdReporter.Factory(name, nameFlag);
    }

    /**
     * Same body as interstitialFactory, so the ad type in events comes from the model or argument,
     * not from which of the two factory methods built the Factory.
     */
    @NonNull
    public static Factory nativeFactory(@NonNull final String name, @Nullable final String nameFlag) {
        return new Factory(name, nameFlag);
    }

    /**
     * 广告交互行为, 如果为空，就设为unknown
     *
     * @param action 广告交互行为, 如果为空，就设为unknown
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdAction(@Nullable String action) {
        // Unlike most setters, an empty or null action is stored as "unknown" rather than left
        // out, so the action key is present after this runs.
        if (TextUtils.isEmpty(action)) {
            action = UNKNOWN;
        }
        mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_ACTION_STRING, action);

        return this;
    }

    /**
     * 广告描述
     *
     * @param description 广告描述
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdDescription(@Nullable String description) {
        // Empty or null leaves the key absent; there is no default here. The other optional
        // setters below follow the same rule.
        if (!TextUtils.isEmpty(description)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_DESCRIPTION_STRING,
                    description);
        }

        return this;
    }

    /**
     * 广告资源Url
     *
     * @param mediaUrl 广告资源Url
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdMediaUrl(@Nullable String mediaUrl) {
        if (!TextUtils.isEmpty(mediaUrl)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_MEDIA_URL_STRING, mediaUrl);
        }

        return this;
    }

    /**
     * 广告ID
     *
     * @param placementId 广告ID
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdPlacementId(@Nullable String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_PLACEMENT_ID_STRING,
                    placementId);
        }

        return this;
    }

    /**
     * 广告来源
     *
     * @param source 广告来源
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdSource(@Nullable String source) {
        if (!TextUtils.isEmpty(source)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_SOURCE_STRING, source);
        }

        return this;
    }

    /**
     * 广告标题
     *
     * @param title 广告标题
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdTitle(@Nullable String title) {
        if (!TextUtils.isEmpty(title)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_CONTENT_STRING, title);
        }

        return this;
    }

    /**
     * 广告类型 interstitial或者native
     *
     * @param type 广告类型 interstitial或者native
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdType(@Nullable String type) {
        if (!TextUtils.isEmpty(type)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_TYPE_STRING, type);
        }

        return this;
    }

    /**
     * 广告类型标识
     *
     * @param typeFlag {@link #AD_TYPE_FLAG_VIDEO}或者{@link #AD_TYPE_FLAG_IMAGE}
     * @return AdReporter
     */
    @NonNull
    private AdReporter setAdTypeFlag(@Nullable String typeFlag) {
        if (!TextUtils.isEmpty(typeFlag)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_TYPE_FLAG_STRING, typeFlag);
        }

        return this;
    }

    /**
     * 时长
     *
     * @param duration 时长
     * @return AdReporter
     */
    @NonNull
    private AdReporter setDuration(long duration) {
        // Only positive values are stored. The -1 from the interval helpers (no earlier show) and
        // any zero or negative difference leave the event without a duration key.
        if (duration > 0L) {
            mBundle.putLong(AdOperationEvent.XCLN_AD_OPERATION_DURATION_INT, duration);
        }

        return this;
    }

    /**
     * 设置名字标识，如下载、点击等动作
     *
     * @param nameFlag 标识符
     */
    private void setNameFlag(@Nullable String nameFlag) {
        // Called only from the constructor; an empty flag leaves the key out instead of storing an
        // empty string.
        if (!TextUtils.isEmpty(nameFlag)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_NAME_FLAG_STRING, nameFlag);
        }
    }

    /**
     * 上报数据
     */
    public void report() {
        // With no reporter registered on the proxy logger, the event is dropped and nothing else
        // happens.
        final ProxyAlexLogger.ProxyAlexReporter reporter = ProxyAlexLogger.getIProxyAlexReporter();
        if (reporter != null) {
            reporter.logEvent(AdOperationEvent.XCLN_AD_OPERATION, mBundle);
        }
    }

    /**
     * 广告位置 {left,right}
     *
     * @param index 广告位置 {left,right}
     * @return AdReporter
     */
    @NonNull
    public AdReporter setAdIndex(@Nullable String index) {
        if (!TextUtils.isEmpty(index)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_INDEX_STRING, index);
        }
        return this;
    }

    /**
     * 广告style, 主要有上面图片下面文字,下面图片上面文字
     *
     * @param style 广告style, 主要有上面图片下面文字,下面图片上面文字
     * @return AdReporter
     */
    @NonNull
    public AdReporter setAdStyle(@Nullable String style) {
        if (!TextUtils.isEmpty(style)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_AD_STYLE_STRING, style);
        }

        return this;
    }

    /**
     * 附加信息1
     *
     * @param extra1 附加信息1
     * @return AdReporter
     */
    @NonNull
    public AdReporter setExtra1(@Nullable String extra1) {
        if (!TextUtils.isEmpty(extra1)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_EXTRA_1_STRING, extra1);
        }

        return this;
    }

    /**
     * 附加信息2
     *
     * @param extra2 附加信息2
     * @return AdReporter
     */
    @NonNull
    public AdReporter setExtra2(@Nullable String extra2) {
        if (!TextUtils.isEmpty(extra2)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_EXTRA_2_STRING, extra2);
        }

        return this;
    }

    /**
     * 请求广告的页面来由, 如果为空，就设为unknown
     *
     * @param fromSource 页面来由, push, boot, usb等
     * @return AdReporter
     */
    @NonNull
    public AdReporter setFromSource(@Nullable String fromSource) {
        // Like setAdAction, this falls back to "unknown", so the key is written on every call.
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = UNKNOWN;
        }
        mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_FROM_SOURCE_STRING, fromSource);

        return this;
    }

    /**
     * 页面样式
     *
     * @param pageStyle 页面样式
     * @return AdReporter
     */
    @NonNull
    public AdReporter setPageStyle(@Nullable String pageStyle) {
        if (!TextUtils.isEmpty(pageStyle)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_PAGE_STYLE_STRING, pageStyle);
        }

        return this;
    }

    /**
     * 设置结果码，如0表示失败，1表示成功
     *
     * @param resultCode 结果码
     * @return AdReporter
     */
    @NonNull
    public AdReporter setResultCode(@NonNull String resultCode) {
        // Stored with no emptiness check; the factory methods in this class pass only "1" or "0".
        mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_RESULT_CODE_STRING, resultCode);

        return this;
    }

    /**
     * 设置结果信息以及直接失败的信息, 记录上日志更方便排查失败原因
     *
     * @param resultInfo 结果信息以及直接失败的信息
     * @return AdReporter
     */
    @NonNull
    public AdReporter setResultInfo(@Nullable String resultInfo) {
        if (!TextUtils.isEmpty(resultInfo)) {
            mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_RESULT_INFO_STRING, resultInfo);
        }

        return this;
    }

    /**
     * 构造函数
     *
     * @param name     广告位名称
     * @param nameFlag 广告位附加标签，可以做到名字在多种场景下重复使用，比如下载完成页上报上可选择加上下载这个标签
     * @param posId    ad position id
     * @param action   事件动作, 如ad_show ad_gone pv_show pv_leave
     */
    private AdReporter(@NonNull String name,
                       @Nullable String nameFlag,
                       @NonNull String posId,
                       @NonNull String action) {
        // Name, action and position id go in with no emptiness check. The flag goes through
        // setNameFlag and is dropped when empty.
        mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_NAME_STRING, name);
        mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_ACTION_STRING, action);
        mBundle.putString(AdOperationEvent.XCLN_AD_OPERATION_POSITION_ID_STRING, posId);
        setNameFlag(nameFlag);
    }

    /**
     * Ad reporter Factory.
     */
    public static class Factory {

        /**
         * 广告位名称
         */
        public final String mName;

        /**
         * 广告位附加标签，可以做到名字在多种场景下重复使用，比如下载完成页上报上可选择加上下载这个标签
         */
        public final String mNameFlag;

        /**
         * 广告位ID
         */
        public String mPosId;

        /**
         * mPosId stays null until setPositionId is called. Events built from a model use the
         * model's own position id when it is non-empty.
         */
        public Factory(@NonNull String name, @Nullable String nameFlag) {
            this.mName = name;
            this.mNameFlag = nameFlag;
        }

        /**
         * 获取展示的时间差
         *
         * @return 时间差
         */
        private long getIntervalAdShow() {
            // Both clocks are read once, so the returned interval and the stored timestamps refer
            // to the same moment.
            final Context context = XalContext.getContext();

            final long currentElapsedRealtime = SystemClock.elapsedRealtime();
            final long currentTime = System.currentTimeMillis();
            long duration = -1L;

            /*
             * 上次广告展示的实时时间大于0, 使用Elapsed时间计算时间差
             */
            if (sAdShowElapsedRealTimeMillis > 0L) {
                // Elapsed realtime does not jump when the wall clock is changed. For example, a
                // last show at 10_000 with now at 25_000 gives 15_000 ms.
                duration = currentElapsedRealtime - sAdShowElapsedRealTimeMillis;
            }

            /*
             * Elapsed时间计算失败，就使用System.currentTimeMillis()的时间差
             */
            if (duration < 0L) {
                // Reached on the first show in this process (static still -1) or when the
                // difference came out negative. It uses the wall-clock time saved under "as_" +
                // mName; for example, 1_000_000 saved and now 1_060_000 gives 60_000. With nothing
                // saved the result stays -1, which setDuration drops.
                final long lastTimeMillis = SharedPref.getLong(context,
                        SHARED_PREF_NAME,
                        getSharedPreferenceKey(AD_SHOW_INTERVAL_PREFIX),
                        -1L);
                if (lastTimeMillis > 0L) {
                    duration = currentTime - lastTimeMillis;
                }
            }

            // Both timestamps are overwritten on every call, whether or not an interval was found.
            // Each call therefore measures from the previous one, so calling it more than once per
            // show shortens the next reported interval.
            sAdShowElapsedRealTimeMillis = currentElapsedRealtime;
            SharedPref.setLongVal(context,
                    SHARED_PREF_NAME,
                    getSharedPreferenceKey(AD_SHOW_INTERVAL_PREFIX),
                    currentTime);

            return duration;
        }

        /**
         * 获取页面显示的时间差
         *
         * @return 时间差
         */
        private long getIntervalPageShow() {
            // Same steps as getIntervalAdShow, but with the page-show static and the "ps_" key.
            final Context context = XalContext.getContext();

            final long currentElapsedRealtime = SystemClock.elapsedRealtime();
            final long currentTime = System.currentTimeMillis();
            long duration = -1L;

            /*
             * 当前页面显示的实时时间大于0, 使用Elapsed时间计算时间差
             */
            if (sPageShowElapsedRealTimeMillis > 0L) {
                duration = currentElapsedRealtime - sPageShowElapsedRealTimeMillis;
            }

            /*
             * Elapsed时间计算失败，就使用System.currentTimeMillis()的时间差
             */
            if (duration < 0L) {
                final long lastTimeMillis = SharedPref.getLong(context,
                        SHARED_PREF_NAME,
                        getSharedPreferenceKey(PAGE_SHOW_INTERVAL_PREFIX),
                        -1L);
                if (lastTimeMillis > 0L) {
                    duration = currentTime - lastTimeMillis;
                }
            }

            // Saving here also resets the starting point that newPageLeave measures from.
            sPageShowElapsedRealTimeMillis = currentElapsedRealtime;
            SharedPref.setLongVal(context,
                    SHARED_PREF_NAME,
                    getSharedPreferenceKey(PAGE_SHOW_INTERVAL_PREFIX),
                    currentTime);

            return duration;
        }

        @NonNull
        private String getSharedPreferenceKey(@NonNull String prefix) {
            // For example, "as_" with slot "home" gives "as_home", so each slot name keeps its own
            // saved timestamps.
            return prefix + mName;
        }

        /**
         * 创建广告点击事件上报
         */
        @NonNull
        public AdReporter newAdClick(@NonNull final INativeAdModel iAdModel) {
            // The cast throws ClassCastException for any INativeAdModel that is not an
            // AbstractNativeAdModel. Unlike impression, show and gone, the click always uses the
            // factory's mPosId and ignores the model's position id.
            final AbstractNativeAdModel adModel = (AbstractNativeAdModel) iAdModel;
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "ad_click")
                    .setAdSource(iAdModel.getAdSource())
                    .setAdType(iAdModel.getAdType())
                    .setAdTypeFlag(adModel.isVideoAd() ? AD_TYPE_FLAG_VIDEO :
                            AD_TYPE_FLAG_IMAGE)
                    .setAdAction(adModel.getAction())
                    .setAdPlacementId(iAdModel.getPlacementId())
                    .setAdTitle(adModel.getTitle())
                    .setAdDescription(adModel.getDescription())
                    .setAdMediaUrl(adModel.getMediaUrl());
        }

        /**
         * 创建广告消失事件上报
         */
        @NonNull
        public AdReporter newAdGone(@NonNull final String adSource,
                                    @Nullable final String adType,
                                    final @NonNull String placementId) {
            // Time since the last ad show in this process. It is read without updating the static,
            // so a gone event does not move the baseline; with no show yet, -1 is dropped. A null
            // adType becomes "interstitial", but an empty one is dropped by setAdType.
            final long duration = sAdShowElapsedRealTimeMillis > 0L ? SystemClock.elapsedRealtime()
                    - sAdShowElapsedRealTimeMillis : -1L;
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "ad_gone")
                    .setAdSource(adSource)
                    .setAdType(adType == null ? AD_TYPE_INTERSTITIAL_DEPRECATED
                            : adType)
                    .setAdPlacementId(placementId)
                    .setDuration(duration);
        }

        /**
         * 创建广告真实展示事件上报
         */
        @NonNull
        public AdReporter newAdImpression(@NonNull final INativeAdModel iAdModel) {
            // The model's position id is used when non-empty, otherwise the factory's mPosId.
            final String posId = iAdModel.getAdPositionId();
            final AbstractNativeAdModel adModel = (AbstractNativeAdModel) iAdModel;
            return new AdReporter(mName,
                    mNameFlag,
                    TextUtils.isEmpty(posId) ? mPosId : posId,
                    "ad_impression")
                    .setAdSource(iAdModel.getAdSource())
                    .setAdType(iAdModel.getAdType())
                    .setAdTypeFlag(adModel.isVideoAd() ? AD_TYPE_FLAG_VIDEO :
                            AD_TYPE_FLAG_IMAGE)
                    .setAdAction(adModel.getAction())
                    .setAdPlacementId(iAdModel.getPlacementId())
                    .setAdTitle(adModel.getTitle())
                    .setAdDescription(adModel.getDescription())
                    .setAdMediaUrl(adModel.getMediaUrl());
        }

        /**
         * 广告展示事件上报
         */
        @NonNull
        public AdReporter newAdShow(@NonNull final INativeAdModel model) {
            // getIntervalAdShow runs as the last step of the chain and updates the shared
            // timestamps. Each newAdShow call therefore resets the baseline for later show and
            // gone events, even if report() is never called on the result.
            final String posId = model.getAdPositionId();
            final AbstractNativeAdModel adModel = (AbstractNativeAdModel) model;
            return new AdReporter(mName,
                    mNameFlag,
                    TextUtils.isEmpty(posId) ? mPosId : posId,
                    "ad_show")
                    .setAdSource(model.getAdSource())
                    .setAdType(model.getAdType())
                    .setAdTypeFlag(adModel.isVideoAd() ? AD_TYPE_FLAG_VIDEO :
                            AD_TYPE_FLAG_IMAGE)
                    .setAdAction(adModel.getAction())
                    .setAdPlacementId(model.getPlacementId())
                    .setAdTitle(adModel.getTitle())
                    .setAdMediaUrl(adModel.getMediaUrl())
                    .setAdDescription(adModel.getDescription())
                    .setDuration(getIntervalAdShow());
        }

        /**
         * 新建一个页面离开的事件上报
         *
         * @param isSuccess  是否成功，具体到广告位
         * @param resultInfo 附加信息，记录runtime抛出异常message，或者失败信息
         * @return AdReporter
         */
        @NonNull
        public AdReporter newPageLeave(boolean isSuccess, @Nullable String resultInfo) {
            // Time on the page since the last newPageShow in this process, without resetting it.
            // With no page show yet the static is -1 and the event has no duration.
            final long duration = sPageShowElapsedRealTimeMillis > 0L ? SystemClock.elapsedRealtime()
                    - sPageShowElapsedRealTimeMillis : -1L;
            AdReporter event = new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "pv_leave")
                    .setDuration(duration)
                    .setResultCode(isSuccess ? "1" :
                            "0");
            // The result info is attached only when non-empty; the result code is always written.
            if (!TextUtils.isEmpty(resultInfo)) {
                event.setResultInfo(resultInfo);
            }

            return event;
        }

        /**
         * 新建一个页面展示事件上报，该函数只被调用一次, 一般在页面ui加载时调用
         *
         * @return AdReporter
         */
        @NonNull
        public AdReporter newPageShow() {
            // getIntervalPageShow records this moment. The duration is the gap since the previous
            // page show, which may come from saved preferences after a restart, and newPageLeave
            // later measures from this moment.
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "pv_show")
                    .setDuration(getIntervalPageShow());
        }

        /**
         * 更新 广告位ID
         *
         * @param posId 广告位ID
         * @return this
         */
        @NonNull
        public Factory setPositionId(@NonNull String posId) {
            // Changes only reporters created afterwards, because each reporter copies the id into
            // its bundle when it is constructed.
            mPosId = posId;
            return this;
        }

        /**
         * 新建一个页面试图展示事件上报，一般在请求广告调用
         *
         * @return AdReporter
         */
        @NonNull
        public AdReporter tryNewPageShow() {
            // Carries only name, flag, position id and action; no timestamps are read or written.
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "try_show_locker");
        }

        /**
         * 新建一个页面试图展示事件上报, 一般在VIVO请求广告调用
         *
         * @return AdReporter
         */
        @NonNull
        public AdReporter tryVIVONewPageShow() {
            // Same as tryNewPageShow except for the action string.
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "try_show_locker_v");
        }

        /**
         * 创建广告消失事件上报
         *
         * @param failInfo 广告失败信息
         */
        @NonNull
        public AdReporter newAdGone(@NonNull final INativeAdModel iAdModel, @Nullable final String failInfo) {
            // The result code is "1" when the model says it was impressioned, else "0". failInfo
            // is added only when non-empty, and the duration reads the show static without
            // resetting it.
            final String posId = iAdModel.getAdPositionId();
            final long duration = sAdShowElapsedRealTimeMillis > 0L ? SystemClock.elapsedRealtime()
                    - sAdShowElapsedRealTimeMillis : -1L;
            final AbstractNativeAdModel adModel = (AbstractNativeAdModel) iAdModel;
            return new AdReporter(mName,
                    mNameFlag,
                    TextUtils.isEmpty(posId) ? mPosId : posId,
                    "ad_gone")
                    .setAdSource(iAdModel.getAdSource())
                    .setAdType(iAdModel.getAdType())
                    .setAdTypeFlag(adModel.isVideoAd() ? AD_TYPE_FLAG_VIDEO :
                            AD_TYPE_FLAG_IMAGE)
                    .setAdAction(adModel.getAction())
                    .setAdPlacementId(iAdModel.getPlacementId())
                    .setAdTitle(adModel.getTitle())
                    .setAdDescription(adModel.getDescription())
                    .setAdMediaUrl(adModel.getMediaUrl())
                    .setResultCode(adModel.isImpressioned() ? "1" :
                            "0")
                    .setResultInfo(failInfo)
                    .setDuration(duration);
        }

        @NonNull
        public AdReporter newAdClick(@NonNull final String adSource,
                                     @Nullable final String adType,
                                     @NonNull final String placementId) {
            // No type flag or duration. A null adType falls back to "interstitial" and the
            // factory's mPosId is used.
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "ad_click")
                    .setAdSource(adSource)
                    .setAdType(adType == null ? AD_TYPE_INTERSTITIAL_DEPRECATED
                            : adType)
                    .setAdPlacementId(placementId);
        }

        /**
         * 创建广告展示事件上报
         */
        @NonNull
        public AdReporter newAdImpression(@NonNull final String adSource,
                                          @Nullable final String adType,
                                          final @NonNull String placementId) {
            // Reads no timing at all; unlike newAdShow it leaves the show timestamps unchanged.
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "ad_impression")
                    .setAdSource(adSource)
                    .setAdType(adType == null ? AD_TYPE_INTERSTITIAL_DEPRECATED
                            : adType)
                    .setAdPlacementId(placementId);
        }

        @NonNull
        public AdReporter newAdShow(@NonNull final String adSource,
                                    @Nullable final String adType,
                                    final @NonNull String placementId) {
            // Unlike the other string-argument builders, this one calls getIntervalAdShow and so
            // resets the shared show timestamps.
            return new AdReporter(mName,
                    mNameFlag,
                    mPosId,
                    "ad_show")
                    .setAdSource(adSource)
                    .setAdType(adType == null ? AD_TYPE_INTERSTITIAL_DEPRECATED
                            : adType)
                    .setAdPlacementId(placementId)
                    .setDuration(getIntervalAdShow());
        }
    }
}
