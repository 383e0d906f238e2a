/*
 * Inflates the card native-ad layout and supplies the base class with the ids of its title,
 * description, media, icon, button, ad-choice and container views. It keeps the media view at a
 * 178:100 width-to-height ratio by listening for the width that a WidthObservableFrameLayout
 * reports. onDestroy runs the base cleanup and then clears the icon image.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class NativeAdViewHolder extends AbstractNativeAdViewHolder {

    private ImageView mAdIconView;

    public NativeAdViewHolder(@NonNull Context context, @NonNull ViewGroup adContainer) {
        // Inflated with attachToRoot false, so adContainer only supplies layout params; the
        // returned root goes to the base class.
        super(LayoutInflater.from(context)
                .inflate(R.layout.layout_card_native_ad, adContainer, false));
        // mAdContainer is inherited and usable here because super has run.
        mAdIconView = (ImageView) mAdContainer.findViewById(getIconViewId());

        final View adMediaView = mAdContainer.findViewById(getMediaViewId());
        final WidthObservableFrameLayout view = (WidthObservableFrameLayout) mAdContainer.findViewById(R.id.layout_big_card);
        view.addObserver(new WidthObservableFrameLayout.Observer() {
            @Override
            public void onWidthMeasured(int width) {
                ViewGroup.LayoutParams params = adMediaView.getLayoutParams();
                // Height is width times 100/178, truncated, so a 356px width gives 200px.
                params.height = (int) (width * 100d / 178 );
                // The layout request is posted so it runs after this measure callback returns, not
                // from inside it.
                adMediaView.post(new Runnable() {
                    @Override
                    public void run() {
                        adMediaView.requestLayout();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the icon drawable after the base class has finished its own cleanup.
        mAdIconView.setImageDrawable(null);
    }

    /**
     * These overrides give the base class constant ids from layout_card_native_ad.
     */
    @Override
    protected @IdRes int getAdContainerViewId() {
        return R.id.adContainer;
    }

    @Override
    @IdRes int getTitleViewId() {
        return R.id.textview_title;
    }

    @Override
    @IdRes int getDescriptionViewId() {
        return R.id.tv_native_ad_desc;
    }

    @Override
    @IdRes int getMediaViewId() {
        return R.id.iv_native_image;
    }

    @Override
    @IdRes int getIconViewId() {
        return R.id.iv_native_icon;
    }

    @Override
    @IdRes int getButtonViewId() {
        return R.id.btn_native_creative;
    }

    @Override
    @IdRes int getAdChoiceViewGroupId() {
        return R.id.adChoice;
    }

}
