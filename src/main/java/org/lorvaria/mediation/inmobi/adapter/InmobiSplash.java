package org.lorvaria.mediation.inmobi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hulk.style.AdStyle;
import hulk.splash.BaseSplashAd;
import hulk.splash.SplashListener;
import hulk.splash.SplashParams;
import hulk.util.AdError2;
import hulk.util.AdErrorCode;
import hulk.util.DimensionUtils;

import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.little.demo.inmobi.R;

import org.lorvaria.mediation.core.base.AdLoadCallback;
import org.lorvaria.mediation.core.base.AdLoadParams;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.wrapperads.WrapperAdContainer;

/**
 * The class-level suppression covers log tags longer than the platform's tag length limit.
 */
@SuppressLint("LongLogTag")
public class InmobiSplash extends BaseCustomNetWork {

    private InmobiSplashAd splashAd;

    @Override
    public String getSourceParseTag() {
        return "inms";
    }

    @Override
    public String getSourceTag() {
        return "inm";

    }

    @Override
    public void loadAd(Context context, AdLoadParams adLoadParams, AdLoadCallback adLoadCallback) {
        // The framework must pass splash-specific types here, otherwise these casts throw
        // ClassCastException.
        SplashParams params = (SplashParams) adLoadParams;
        SplashListener listener = (SplashListener) adLoadCallback;
        loadSplash(context, params, listener);
    }

    @Override
    public void destroy() {
        // destroy() may run before any load, while splashAd is still null.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        InmobiSdk.initSdk(context);
    }

    @Override
    public boolean isSupport() {
        try {
            // The InMobi SDK is optional at runtime. A missing class makes forName throw, so the
            // method returns false instead of crashing.
            Class<?> clazz = Class.forName("com.inmobi.ads.InMobiNative");
            if (clazz != null) {
                return true;
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Each call replaces the previous splashAd without destroying it, so destroy() only reaches
     * the latest one.
     */
    public void loadSplash(Context context, SplashParams params, SplashListener listener) {
        splashAd = new InmobiSplashAd(context, params, listener);
        splashAd.load();
    }

    static class InmobiSplashAd extends BaseSplashAd {
        private InMobiNative nativeAd;
        private boolean loaded = false;
        private Handler handler = new Handler();

        public InmobiSplashAd(Context mContext, SplashParams params, SplashListener listener) {
            super(mContext, params, listener);
            this.mContext = mContext;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_SPLASH;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public BaseSplashAd onHulkAdSucceed(Object inMobiNative) {
            return succeedWith((InMobiNative) inMobiNative);
        }

        @Override
        public void setContentAd(Object inMobiNative) {
            bindContent((InMobiNative) inMobiNative);
        }

        @Override
        public void onHulkAdLoad() {
            // An empty placement fails right away, before any SDK object is created.
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message));
                return;
            }
            // Reset so isAdLoaded() reports false while a new request is in flight.
            loaded = false;
            loadPlacement(mPlacementId);
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        public BaseSplashAd<InMobiNative> succeedWith(InMobiNative inMobiNative) {
            return this;
        }

        public void bindContent(InMobiNative inMobiNative) {

        }

        @Override
        public void show(ViewGroup viewGroup) {
            renderInto(viewGroup);
        }

        @Override
        public void onHulkAdDestroy() {
            nativeAd = null;
            // Drops the pending auto-close runnable, so a destroyed ad is never dismissed or
            // reported as timed out afterwards.
            handler.removeCallbacksAndMessages(null);
        }

        private void loadPlacement(String placementId) {
            if (TextUtils.isEmpty(placementId)) {
                fail(new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message));
                return;
            }
            // A non-numeric placement id throws NumberFormatException here.
            long placement = Long.valueOf(placementId);
            if (isInterWrapper) {
                // Wrapper mode renders into its own container, keyed by this instance's hash code.
                mAdContainer = WrapperAdContainer.createContainer(mContext, hashCode() + "");
            }
            nativeAd = new InMobiNative(mContext, placement, new NativeAdEventListener() {});
            nativeAd.setDownloaderEnabled(true);
            nativeAd.load();

        }

        private void renderInto(ViewGroup viewGroup) {
            // A null viewGroup keeps the container set earlier, for example the wrapper container.
            if (viewGroup != null) {
                mAdContainer = viewGroup;
            }
            if (mAdContainer == null) {
                return;
            }

            // Clear old children so repeated show() calls don't stack ad views.
            mAdContainer.removeAllViews();
            // The container's current width sizes the ad. It is 0 if the container has not been
            // laid out yet.
            View primary = nativeAd.getPrimaryViewOfWidth(mContext, mAdContainer, mAdContainer, mAdContainer.getWidth());
            mAdContainer.addView(primary);

            addSkipButton();

            // Close the splash automatically after five seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    notifyAdTimeOver();
                }
            }, 5 * 1000);
        }

        private void addSkipButton() {
            TextView textView = new TextView(mContext);
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.inmobi_splash_back));
            textView.setText("跳过");
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            // The size is 50x25 dp converted to pixels. The margins below are raw pixels, not dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtils.toPx(mContext, 50.0F), DimensionUtils.toPx(mContext, 25.0F));
            params.gravity = Gravity.RIGHT;
            params.topMargin = 30;
            params.rightMargin = 30;
            mAdContainer.addView(textView, params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InmobiSplashAd.this.notifyAdSkip();
                    InmobiSplashAd.this.dismiss();
                }
            });
        }

        /**
         * The container is emptied before the native ad is destroyed, so no view still references
         * it.
         */
        private void dismiss() {
            mAdContainer.setVisibility(View.GONE);
            mAdContainer.removeAllViews();
            nativeAd.destroy();
        }
    }


}
