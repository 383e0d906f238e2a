/*
 * Base for binders that attach a native ad model to a layout. Callers set the view ids and the
 * container through the chainable setters and then call bind. bind marks the model shown and hands
 * subclasses, through doBind, a callback that routes clicks and impressions back to the model. The
 * ids and the container are public fields that doBind implementations read.
 */
package com.lanvavik.cnlibs.ads;

import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public abstract class AbstractNativeAdViewBinder implements INativeAdViewBinder {
    @IdRes
    public int mAdChoiceViewGroupId;
    @IdRes
    public int mButtonViewId;
    @IdRes
    public int mDescriptionViewId;
    @IdRes
    public int mIconViewId;
    @IdRes
    public int mMediaViewId;
    @IdRes
    public int mTitleViewId;
    public ViewGroup mContainerView;
    @NonNull
    public final INativeAdModel mAdModel;

    public AbstractNativeAdViewBinder(@NonNull INativeAdModel adModel) {
        this.mAdModel = adModel;
    }

    public abstract void doBind(@NonNull INativeAdBindCallback callback);

    @Override
    public final void bind() {
        ((AbstractNativeAdModel) this.mAdModel).setShowed();
        // The model is cast to AbstractNativeAdModel, so a model of any other INativeAdModel type
        // throws ClassCastException; the show report and ad-gone arming happen before doBind runs.
        // The callback passed here feeds clicks and impressions into the model, which then reports
        // them and notifies its own callbacks.
        doBind(new INativeAdBindCallback() {
            public void onAdClick(@NonNull INativeAdModel adModel) {
                ((AbstractNativeAdModel) mAdModel).setClicked();
            }

            public void onAdImpression(@NonNull INativeAdModel adModel) {
                ((AbstractNativeAdModel) mAdModel).setImpressioned();
            }

            // Left empty because bind has already called setShowed before doBind.
            public void onAdShowed(@NonNull INativeAdModel adModel) {
            }
        });
    }

    @NonNull
    @Override
    public INativeAdViewBinder setAdChoiceViewGroupId(int adChoiceViewGroupId) {
        this.mAdChoiceViewGroupId = adChoiceViewGroupId;
        return this;
    }

    @NonNull
    @Override
    public INativeAdViewBinder setButtonViewId(@IdRes int action) {
        this.mButtonViewId = action;
        return this;
    }

    @NonNull
    @Override
    public INativeAdViewBinder setContainerView(@NonNull ViewGroup containerView) {
        this.mContainerView = containerView;
        return this;
    }

    @NonNull
    @Override
    public INativeAdViewBinder setDescriptionViewId(@IdRes int description) {
        this.mDescriptionViewId = description;
        return this;
    }

    @NonNull
    @Override
    public INativeAdViewBinder setIconViewId(@IdRes int icon) {
        this.mIconViewId = icon;
        return this;
    }

    @NonNull
    @Override
    public INativeAdViewBinder setMediaViewId(@IdRes int mediaView) {
        this.mMediaViewId = mediaView;
        return this;
    }

    @NonNull
    @Override
    public INativeAdViewBinder setTitleViewId(@IdRes int title) {
        this.mTitleViewId = title;
        return this;
    }
}
