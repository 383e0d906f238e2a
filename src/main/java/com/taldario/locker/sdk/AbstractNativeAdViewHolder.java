/*
 * RecyclerView holder that binds a native ad model into a container found through an id from the
 * subclass. Subclasses also supply the ids for the title, description, media, icon, button and
 * ad-choice views. bind, destroy and onPageLeave manage the model: the old model is told it is
 * gone before a new one replaces it, and destroy releases the current one.
 */
package com.taldario.locker.sdk;

import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavik.cnlibs.ads.INativeAdModel;

abstract class AbstractNativeAdViewHolder extends RecyclerView.ViewHolder {

    final ViewGroup mAdContainer;
    @Nullable
    INativeAdModel mAdModel;

    AbstractNativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        // Runs inside the constructor, before any subclass field is initialized, so
        // getAdContainerViewId overrides must not depend on subclass fields.
        mAdContainer = (ViewGroup) itemView.findViewById(getAdContainerViewId());
    }

    @IdRes
    protected abstract int getAdContainerViewId();

    @IdRes
    abstract int getTitleViewId();

    @IdRes
    abstract int getDescriptionViewId();

    @IdRes
    abstract int getMediaViewId();

    @IdRes
    abstract int getIconViewId();

    @IdRes
    abstract int getButtonViewId();

    @IdRes
    abstract int getAdChoiceViewGroupId();

    public final void bind(@NonNull INativeAdModel adModel) {
        // Binding the same instance again only calls onRebind and skips the view-binder setup.
        if (mAdModel == adModel) {
            mAdModel.onRebind();
            return;
        }
        if (mAdModel != null) {
            mAdModel.adGone();
        }
        mAdModel = adModel;
        mAdModel.getViewBinder()
                .setContainerView(mAdContainer)
                .setTitleViewId(getTitleViewId())
                .setDescriptionViewId(getDescriptionViewId())
                .setMediaViewId(getMediaViewId())
                .setIconViewId(getIconViewId())
                .setButtonViewId(getButtonViewId())
                .setAdChoiceViewGroupId(getAdChoiceViewGroupId())
                .bind();
    }

    public final void destroy() {
        onDestroy();
        if (mAdModel != null) {
            mAdModel.adGone();
        }
        mAdModel = null;
    }

    @CallSuper
    protected void onDestroy() {
    }

    /**
     * Unlike destroy, this keeps the model reference, so binding the same model later goes through
     * onRebind rather than a full bind.
     */
    public void onPageLeave() {
        if (mAdModel != null) {
            mAdModel.adGone();
        }
    }
}
