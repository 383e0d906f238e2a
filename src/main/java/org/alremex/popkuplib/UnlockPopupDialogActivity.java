/*
 * Starts from the application context in a new task, marks a popup as showing, wires the four
 * buttons, and loads one native ad with the unlock popup's config provider. The dialog view is
 * made visible only in showAd, after the ad is bound, the page show is reported and the show is
 * recorded, so a popup counts only once an ad is bound. Clicks pass the choice to the host
 * callback. onDestroy releases the loader and the ad, reports a page leave only if an ad was
 * shown, and clears the showing flag.
 */
package org.alremex.popkuplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavik.cnlibs.ads.INativeAdLoadCallback;
import com.lanvavik.cnlibs.ads.INativeAdModel;
import com.lanvavik.cnlibs.ads.NativeAdLoaderHelper;

import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;

/**
 * The dialog-style unlock popup: a native ad card with the host's clean, boost and main buttons.
 * The card shows once the ad is there; with no ad the page closes.
 */
public class UnlockPopupDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Null when onCreate stopped early for lack of network, hence the null check in onDestroy.
     */
    public NativeAdLoaderHelper mAdLoaderHelper;
    /**
     * Set only by showAd; when it is present in onDestroy, an ad was shown and a page leave is
     * due.
     */
    @Nullable
    public INativeAdModel mAdModel;
    public View mDialogView;
    public ViewGroup mAdContainer;

    public static void start() {
        final Context context = XalContext.getContext();
        final Intent intent = new Intent(context, UnlockPopupDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_activity_unlock_dialog);
        PopupController.sIsOtherPopupShowing = true;
        mDialogView = findViewById(R.id.popup_unlock_dialog);
        mAdContainer = findViewById(R.id.popup_unlock_ad_container);
        findViewById(R.id.popup_unlock_close).setOnClickListener(this);
        findViewById(R.id.popup_unlock_clean).setOnClickListener(this);
        findViewById(R.id.popup_unlock_boost).setOnClickListener(this);
        findViewById(R.id.popup_unlock_main).setOnClickListener(this);

        // The loader answers nothing without a network, so the page would wait unseen.
        if (!NetworkInfoUtil.isNetworkConnected(this)) {
            finish();
            return;
        }
        mAdLoaderHelper = new NativeAdLoaderHelper(this, new UnlockPopupAdConfigProvider(), null);
        mAdLoaderHelper.loadAd(0L, 0L, new INativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull INativeAdModel model, boolean fromMemable) {
                showAd(model);
            }

            @Override
            public void onAdFailedAll(String msg) {
                // With every source failed, the page closes without ever showing the dialog.
                finish();
            }
        });
    }

    private void showAd(@NonNull INativeAdModel model) {
        // An ad that arrives after the page has begun finishing is not bound, shown or counted.
        if (isFinishing()) {
            return;
        }
        mAdModel = model;
        model.getViewBinder()
                .setContainerView(mAdContainer)
                .setTitleViewId(R.id.popup_unlock_ad_title)
                .setDescriptionViewId(R.id.popup_unlock_ad_description)
                .setIconViewId(R.id.popup_unlock_ad_icon)
                .setMediaViewId(R.id.popup_unlock_ad_media)
                .setButtonViewId(R.id.popup_unlock_ad_button)
                .setAdChoiceViewGroupId(R.id.popup_unlock_ad_choice)
                .bind();
        mDialogView.setVisibility(View.VISIBLE);
        PopupController.getUnlockPopupReporter().newPageShow().report();
        PopupController.setUnlockPopupShowed();
    }

    @Override
    public void onClick(View v) {
        final PopupSdk.ICallback callback = PopupController.sCallback;
        final int id = v.getId();
        // Starts true, so the close button, and every button when no host callback is set, finish
        // the page.
        boolean done = true;
        if (callback != null) {
            if (id == R.id.popup_unlock_clean) {
                done = callback.gotoClean(this, true);
            } else if (id == R.id.popup_unlock_boost) {
                done = callback.gotoBoost(this, true);
            } else if (id == R.id.popup_unlock_main) {
                done = callback.gotoMain(this, true);
            }
        }
        // A button whose target the host lacks leaves the popup open.
        if (done) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdLoaderHelper != null) {
            mAdLoaderHelper.onDestroy();
        }
        // The page leave is reported only for a page that showed an ad, pairing it with the page
        // show in showAd.
        if (mAdModel != null) {
            mAdModel.destroy();
            PopupController.getUnlockPopupReporter().newPageLeave(true, null).report();
        }
        // Cleared even when onCreate stopped early, because the flag was set before the network
        // check.
        PopupController.sIsOtherPopupShowing = false;
        super.onDestroy();
    }
}
