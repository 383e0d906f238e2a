/*
 * Mutable holder of settings and timings for one ad request: unit and class identity, source tags,
 * timeout and expiry, size and count, plus millisecond timestamps recorded at each stage from
 * request through fill, impression, click, close, reward and download. The duration getters turn
 * pairs of those timestamps into stage durations. getTrackKey derives a per-request key once and
 * caches it in mHashCode.
 */
package org.lorvaria.mediation.core.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Random;

import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.bean.HulkAdType;

/**
 *  基础的广告参数
 */

public class BaseAdParameter {

    private static final boolean DEBUG = false;
    private static final String TAG = "";

    public String mUnitId;
    public String mClassName;
    public String mClassData;
    public String mSessionId;
    public int requestType;
    public long mBestWaitingTime;
    public long mTimestamp;
    /**
     * Milliseconds; 10000 is 10 seconds.
     */
    public long mTimeout = 10000;           // 广告加载超时时间
    /**
     * Milliseconds; 2,700,000 is 45 minutes.
     */
    public long mEexpireTime = 2700000;  // 广告过期时间
    public String sampleClassName;
    public String sourceTag;
    public String sourceParseTag;
    public String realPlacementId;
    public String realClassName;
    /**
     * Private with no accessor in this class, so only toString reads it.
     */
    private String mAd_PlacementId;
    public List<String> clickTracking;
    public List<String> impressionTacking;
    public List<String> noFillingTacking;

    /**
     * 单次请求广告数量
     */
    public int mAdCount = 1;
    /**
     * 广告宽高
     */
    public AdSize mAdSize;
    public boolean isSupportDeepLink;
    /**
     * 是否静音
     */
    public boolean isMuted;

    /**
     *  {@link HulkAdType}
     */
    public HulkAdType mHulkAdType = HulkAdType.TYPE_UNKNOW;
    /**
     * 广告类型
     */
    public AdCategory mAdCategory = AdCategory.AD_TYPE_IMAGE;
    public int mAdWidth = 0;
    public int mAdHeight = 0;
    public int mAdMargin = 0;
    /**
     * With parameters set, BaseAd.getWeight returns this, so an untouched request weighs 1.
     */
    public int mPriority = 1;

    /**
     * 是否是从缓存中取出的广告
     */
    public boolean isFromCache;

    /**
     * 请求广告的时间（申请广告实例）
     */
    public long mRequestAdTime;
    /**
     * 广告实例加载完成时间（广告成功）
     */
    public long mAdFilledTime;
    /**
     * 广告图片等缓存初始化完成
     */
    public long mPrepareImageTime;

    /**
     * 广告展现时间
     */
    public long mAdImpressionTime;

    /**
     * 广告点击时间
     */
    public long mAdClickedTime;

    /**
     * 广告关闭时间
     */
    public long mAdCloseTime;

    /**
     * 广告奖励发放时间
     */
    public long mAdRewardTime;


    /**
     * 广告可见时间
     */
    public long mAdExposure;
    /**
     * 广告需要下载，开始下载时间
     */
    public long mStartDownloadTime;
    /**
     * 广告需要下载，下载完成时间
     */
    public long mDoneDownloadTime;
    /**
     * 广告需要下载，下载安装完成时间
     */
    public long mInstallDownloadTime;
    /**
     * 请求配置来源
     */
    public String  strategyId;

    /**
     * 模板响应的是否循环视频
     */
    public boolean isCircular;

    public boolean isInterWrapper;

    public boolean isDrawFullScreenType;

    /**
     * 模板渲染广告容器
     */
    public ViewGroup mAdContainer;

    /**
     * 刷新时间
     */
    public int mAdRefresh;


    /**
     * 广告跳过的view，如有这项需求，需要从模版入口注入到 onRenderSuccess 回调中
     */
    public View mSkipView;

    /**
     * 广告填充接口调用耗时
     * @return
     */
    public long getAdFillTakeTime() {
        // A zero timestamp means the stage was never recorded, so -1 marks the duration as
        // unknown; a request at 1000 and a fill at 1350 give 350.
        if (mRequestAdTime == 0 || mAdFilledTime == 0) return -1;
        return mAdFilledTime - mRequestAdTime;
    }

    /**
     * 广告图片素材下载准备完成时间。
     * @return
     */
    public long getPrepareImageTakeTime() {
        if (mPrepareImageTime == 0 || mAdFilledTime == 0) return -1;
        // Measured from fill, not from request.
        return mPrepareImageTime - mAdFilledTime;
    }

    /**
     * 广告填充-展现
     * @return
     */
    public long getAdImpressionTakeTime() {
        if (mAdFilledTime == 0 || mAdImpressionTime == 0) return -1;
        return mAdImpressionTime - mAdFilledTime;
    }

    /**
     * 展现-点击
     * @return
     */
    public long getAdClickedTakeTime() {
        if (mAdImpressionTime == 0 || mAdClickedTime == 0) return -1;
        // Click, close, reward and exposure durations are all measured from impression.
        return mAdClickedTime - mAdImpressionTime;
    }

    /**
     * 展现-关闭
     * @return
     */
    public long getAdCloseTakeTime() {
        if (mAdImpressionTime == 0 || mAdCloseTime == 0) return -1;
        return mAdCloseTime - mAdImpressionTime;
    }

    /**
     * 展现-奖励
     * @return
     */
    public long getAdRewardTakeTime() {
        if (mAdImpressionTime == 0 || mAdRewardTime == 0) return -1;
        return mAdRewardTime - mAdImpressionTime;
    }

    /**
     * 展现-可见
     * @return
     */
    public long getAdExposureTakeTime() {
        if (mAdImpressionTime == 0 || mAdExposure == 0) return -1;
        return mAdExposure - mAdImpressionTime;
    }

    /**
     * 下载完成-开始下载
     * @return
     */
    public  long getAdtDownloadDoneTime(){
        // Download done minus download start, or -1 if either was never set.
        if (mDoneDownloadTime == 0 || mStartDownloadTime == 0) return -1;
        return mDoneDownloadTime - mStartDownloadTime;
    }

    /**
     * 下载安装完成-下载完成
     * @return
     */
    public  long getAdDownloadInstallTime(){
        if (mInstallDownloadTime == 0 || mDoneDownloadTime == 0) return -1;
        // Install completion measured from download completion.
        return mInstallDownloadTime - mDoneDownloadTime;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints identity, timeout, expiry, count and type, but leaves out the stage timestamps
        // and tracker lists.
        sb.append("BaseAdParameter: ")
                .append("\n UnitId =").append(mUnitId)
                .append("\n ClassName =").append(mClassName)
                .append("\n ClassData =").append(mClassData)
                .append("\n SessionId =").append(mSessionId)
                .append("\n requestType =").append(requestType)
                .append("\n mBestWaitingTime =").append(mBestWaitingTime)
                .append("\n Timeout =").append(mTimeout)
                .append("\n EexpireTime =").append(mEexpireTime)
                .append("\n sampleClassName =").append(sampleClassName)
                .append("\n sourceTag =").append(sourceTag)
                .append("\n mTimestamp =").append(mTimestamp)
                .append("\n realPlacementId =").append(realPlacementId)
                .append("\n realClassName =").append(realClassName)
                .append("\n mAd_PlacementId =").append(mAd_PlacementId)
                .append("\n mAdCount =").append(mAdCount)
                .append("\n mHulkAdType =").append(mHulkAdType)
        ;
        return sb.toString();
    }

    public String mHashCode;

    public String getTrackKey() {
        // No key exists before mTimestamp is set, so callers get an empty string until the request
        // is stamped.
        if (mTimestamp <= 0) return "";
        if (TextUtils.isEmpty(mHashCode)) {
            // Mixes the current time with a random int, so two requests with identical fields
            // still get different keys.
            long positiveRandomLongValue = ((System.currentTimeMillis() & Integer.MAX_VALUE) << 32) | Math.abs(new Random().nextInt());
            String key = mSessionId + mUnitId + mClassName + mTimestamp + positiveRandomLongValue;
            // Only the String hash is kept, so the key is a decimal int that may be negative;
            // later calls return this same cached value.
            mHashCode = key.hashCode() + "";
        }
        return mHashCode;
    }

}
