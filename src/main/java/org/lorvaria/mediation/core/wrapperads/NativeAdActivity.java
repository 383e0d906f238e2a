/*
 * Builds the native ad's screen at creation. It picks the host layout or the bundled one, wraps it
 * in a NativeViewBinder and collects the views into a holder. It then fills in the texts and
 * images and hands the holder to the ad's prepare. The host layout is kept in static state shared
 * by every launch until releaseView clears it. Closing by the close view or by back notifies the
 * ad first, and onDestroy clears the holder the ad kept.
 */
package org.lorvaria.mediation.core.wrapperads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.lorvaria.mediation.R;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.loader.uitls.ImageLoaderHelper;
import org.lorvaria.mediation.openapi.InterViewBinder;
import org.lorvaria.mediation.openapi.NativeViewBinder;

/**
 * Shows a native ad loaded as an interstitial (handed over through WrapperAdsBridge under the
 * "placementId" extra) full screen: in the host's InterViewBinder layout when setInterView gave
 * one, else in the default layout with a title bar in the "colorId" colour. The close view
 * dismisses it.
 */
public class NativeAdActivity extends Activity {

    /**
     * Static and shared by every launch, so the host's view outlives any single Activity until
     * releaseView; a second setInterView replaces it.
     */
    private static InterViewBinder sInterViewBinder;

    private BaseStaticNativeAd mNativeAd;

    public static void setInterView(InterViewBinder interViewBinder) {
        sInterViewBinder = interViewBinder;
    }

    public static void releaseView() {
        sInterViewBinder = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing wrapper, or one without a native ad, closes the screen at once and leaves
        // mNativeAd null for the back and destroy checks.
        BaseStaticaAdsWrapper wrapper = WrapperAdsBridge.get(getIntent().getStringExtra("placementId"));
        if (wrapper == null || wrapper.mStaticNativeAd == null) {
            finish();
            return;
        }
        mNativeAd = wrapper.mStaticNativeAd;

        NativeViewBinder viewBinder;
        View closeView;
        InterViewBinder interViewBinder = sInterViewBinder;
        if (interViewBinder != null && interViewBinder.mainView != null) {
            ViewGroup mainView = interViewBinder.mainView;
            // A view can have only one parent, so the host view is detached from its old parent
            // before setContentView adopts it; otherwise adding it would throw.
            if (mainView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mainView.getParent()).removeView(mainView);
            }
            setContentView(mainView);
            // Copies the host's ids into a binder, so both layouts go through the same holder
            // code.
            viewBinder = new NativeViewBinder.Builder(mainView)
                    .titleId(interViewBinder.titleId)
                    .textId(interViewBinder.textId)
                    .iconImageId(interViewBinder.iconImageId)
                    .mediaViewId(interViewBinder.mediaViewId)
                    .callToActionId(interViewBinder.callToActionId)
                    .adChoiceViewGroupId(interViewBinder.adChoiceViewGroupId)
                    .build();
            // If no view carries closedViewId, closeView is null and no close listener is set.
            closeView = mainView.findViewById(interViewBinder.closedViewId);
        } else {
            setContentView(R.layout.hulk_activity_native_ad);
            // 0 means no colour was passed, so the title bar keeps the layout's own background.
            int color = getIntent().getIntExtra("colorId", 0);
            if (color != 0) {
                findViewById(R.id.hulk_native_title_bar).setBackgroundColor(color);
            }
            viewBinder = new NativeViewBinder.Builder((ViewGroup) findViewById(R.id.hulk_native_root))
                    .titleId(R.id.hulk_native_title)
                    .textId(R.id.hulk_native_text)
                    .iconImageId(R.id.hulk_native_icon)
                    .mediaViewId(R.id.hulk_native_media)
                    .callToActionId(R.id.hulk_native_cta)
                    .adChoiceViewGroupId(R.id.hulk_native_adchoice)
                    .build();
            closeView = findViewById(R.id.hulk_native_close);
        }

        // The content is bound before prepare, and prepare receives only the child views that were
        // found.
        NativeStaticViewHolder holder = NativeStaticViewHolder.fromViewBinder(viewBinder.mainView, viewBinder);
        bindContent(holder);
        mNativeAd.prepare(holder, holder.getViews());
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notifies the ad before finishing, so its listeners hear of the dismissal.
                    mNativeAd.notifyAdDismissed();
                    finish();
                }
            });
        }
    }

    private void bindContent(NativeStaticViewHolder holder) {
        setText(holder.titleView, mNativeAd.getTitle());
        setText(holder.descView, mNativeAd.getText());
        setText(holder.actionView, mNativeAd.getCallToAction());
        loadImage(holder.iconView, mNativeAd.getIconImageUrl());
        // Replaces any children of the media container with a fresh full-size ImageView for the
        // main image; with no main image URL, the container is left as it is.
        if (holder.mediaContainer != null && !TextUtils.isEmpty(mNativeAd.getMainImageUrl())) {
            ImageView mainImage = new ImageView(this);
            mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.mediaContainer.removeAllViews();
            holder.mediaContainer.addView(mainImage, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadImage(mainImage, mNativeAd.getMainImageUrl());
        }
    }

    private static void setText(TextView view, String text) {
        // Null views and empty text are skipped, so the layout's placeholder text stays.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private void loadImage(ImageView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            ImageLoaderHelper.loadImage(this, url, view);
        }
    }

    @Override
    public void onBackPressed() {
        // mNativeAd is null when onCreate ended early, and then back simply closes.
        if (mNativeAd != null) {
            mNativeAd.notifyAdDismissed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Uses the holder stored on the ad, and skips the clear when the ad has none.
        if (mNativeAd != null && mNativeAd.getMNativeStaticViewHolder() != null) {
            mNativeAd.clear(mNativeAd.getMNativeStaticViewHolder().mainView);
        }
        super.onDestroy();
    }
}
