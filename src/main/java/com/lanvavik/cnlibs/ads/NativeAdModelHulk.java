/*
 * Adapts a mediation NativeAd to AbstractNativeAdModel: the constructor passes the ad's source,
 * source type and placement id with the config provider to the base class, and each getter reads
 * straight from the wrapped ad. createViewBinder passes the same ad to NativeAdViewBinderHulk,
 * while onDestroy and isExpired forward to it.
 */
package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.openapi.NativeAd;

public class NativeAdModelHulk extends AbstractNativeAdModel {

    public final NativeAd mAd;

    public NativeAdModelHulk(
            @NonNull NativeAd ad,
            @NonNull INativeAdConfigProvider configProvider) {
        super(ad.getSource(),
                ad.getSourceType(),
                ad.getPlacementId(),
                configProvider);
        mAd = ad;
    }

    @NonNull
    @Override
    public String getAdPositionId() {
        // The position id comes from the ad's unit id, not from the config provider.
        return mAd.getUnitId();
    }

    @Nullable
    @Override
    public String getTitle() {
        return mAd.getTitle();
    }

    @Nullable
    @Override
    public String getDescription() {
        return mAd.getText();
    }

    @Nullable
    @Override
    public String getMediaUrl() {
        return mAd.getMainImageUrl();
    }

    @Nullable
    @Override
    public String getAction() {
        return mAd.getAdAction().action;
    }

    @NonNull
    @Override
    public AbstractNativeAdViewBinder createViewBinder() {
        return new NativeAdViewBinderHulk(this, mAd);
    }

    @Override
    public boolean isVideoAd() {
        // Only the video category counts as a video ad.
        return mAd.getNativeType() == AdCategory.AD_TYPE_VIDEO;
    }

    @Override
    public void onDestroy() {
        mAd.destroy();
    }

    @Override
    public boolean isExpired() {
        return mAd.isExpired();
    }
}
