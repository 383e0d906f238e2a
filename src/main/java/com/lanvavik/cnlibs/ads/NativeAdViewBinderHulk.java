/*
 * Binds a mediation NativeAd to the views set on the base binder. doBind first registers an event
 * listener that forwards impressions and clicks to the bind callback along with the model, then
 * builds a NativeViewBinder from the container and view ids and passes it to the ad's prepare.
 * Dismissal events are ignored.
 */
package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;

import org.lorvaria.mediation.listener.NativeEventListener;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeViewBinder;

public class NativeAdViewBinderHulk extends AbstractNativeAdViewBinder {

    public NativeAd mAd;

    public NativeAdViewBinderHulk(
            @NonNull INativeAdModel adModel,
            @NonNull NativeAd ad) {
        super(adModel);
        this.mAd = ad;
    }

    @Override
    public void doBind(@NonNull final INativeAdBindCallback callback) {
        mAd.setNativeEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed() {
                callback.onAdImpression(mAdModel);
            }

            @Override
            public void onAdClicked() {
                callback.onAdClick(mAdModel);
            }

            @Override
            public void onAdDismissed() {

            }

        });
        // The base ids map one to one, with the description view used as the text view and the
        // button used as the call to action.
        final NativeViewBinder viewBinder = new NativeViewBinder.Builder(mContainerView)
                .titleId(mTitleViewId)
                .textId(mDescriptionViewId)
                .iconImageId(mIconViewId)
                .mediaViewId(mMediaViewId)
                .callToActionId(mButtonViewId)
                .adChoiceViewGroupId(mAdChoiceViewGroupId)
                .build();
        mAd.prepare(viewBinder);
    }

}
