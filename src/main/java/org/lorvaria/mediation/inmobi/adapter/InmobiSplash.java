/*
 * Serves an InMobi native ad as a splash screen for the mediation layer. loadAd builds an
 * InmobiSplashAd and calls its load. onHulkAdLoad checks the placement id, and loadPlacement
 * parses it and creates the InMobiNative, whose listener turns load success, failure, impression
 * and click into the base class's succeed, fail and notify calls. show renders the ad's primary
 * view into the container, lays a skip button over it and starts a five-second timer. Both the
 * skip click and the timer end in dismiss, which clears the container and destroys the native ad.
 * renderInto uses nativeAd without a null check, so show needs loadPlacement to have created it
 * first.
 */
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

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.splash.BaseStaticSplashAd;
import org.lorvaria.mediation.core.splash.CustomEventSplashAdListener;
import org.lorvaria.mediation.core.splash.SplashRequestParameter;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.uma.utils.UMaCommonUtils;
import org.lorvaria.mediation.core.wrapperads.SplashViewHelper;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.welrerel.cwbygo.R;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

@SuppressLint("LongLogTag")
public class InmobiSplash extends BaseCustomNetWork<SplashRequestParameter, CustomEventSplashAdListener> {

    /**
     * Holds only the latest request: each loadSplash call replaces it, and destroy reaches only
     * that one.
     */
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
    public void loadAd(Context context, SplashRequestParameter adLoadParams, CustomEventSplashAdListener adLoadCallback) {
        loadSplash(context, adLoadParams, adLoadCallback);
    }

    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The base init runs first, then SDK setup is handed to InmobiStatic.
        InmobiStatic.initSDK(context);
    }

    @Override
    public boolean isSupport() {
        // Probes for the InMobi native class by reflection. Any Throwable, such as
        // ClassNotFoundException or a linkage error, gives false, so the adapter reports itself
        // unsupported when the SDK is absent.
        try {
            Class<?> clazz = Class.forName("com.inmobi.ads.InMobiNative");
            if (clazz != null) {
                return true;
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    public void loadSplash(Context context, SplashRequestParameter params, CustomEventSplashAdListener listener) {
        splashAd = new InmobiSplashAd(context, params, listener);
        splashAd.load();
    }

    static class InmobiSplashAd extends BaseStaticSplashAd {
        private InMobiNative nativeAd;
        /**
         * Set to false when each load starts and to true only in onAdLoadSucceeded. isAdLoaded
         * returns it unchanged, and dismiss does not reset it.
         */
        private boolean loaded = false;
        /**
         * The no-argument Handler binds to the looper of the thread that builds this object, so
         * the auto-close Runnable runs on that thread.
         */
        private Handler handler = new Handler();

        public InmobiSplashAd(Context context, SplashRequestParameter params, CustomEventSplashAdListener listener) {
            super(context, params, listener);
            this.mContext = context;
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_SPLASH;
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public BaseStaticSplashAd onHulkAdSucceed(Object inMobiNative) {
            // The base hands over a plain Object, and the cast throws ClassCastException for
            // anything but an InMobiNative.
            return succeedWith((InMobiNative) inMobiNative);
        }

        @Override
        public void setContentAd(Object inMobiNative) {
            bindContent((InMobiNative) inMobiNative);
        }

        @Override
        public void onHulkAdLoad() {
            // TextUtils.isEmpty treats null and "" alike, so both fail with PLACEMENTID_EMPTY
            // before any SDK call.
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            // Cleared before the new request so that a reused instance does not report the
            // previous success while the new load is still pending.
            loaded = false;
            loadPlacement(mPlacementId);
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        public BaseStaticSplashAd<InMobiNative> succeedWith(InMobiNative inMobiNative) {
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
            // Drops any pending auto-close Runnable, so the timer cannot later run dismiss against
            // this torn-down ad.
            handler.removeCallbacksAndMessages(null);
        }

        private void loadPlacement(String placementId) {
            if (TextUtils.isEmpty(placementId)) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            // A placement id that is not a valid long fails with NETWORK_INVALID_PARAMETER.
            long placement;
            try {
                // For example, "12345" gives 12345L, while "abc" or " 12" throws and fails as
                // described above.
                placement = Long.valueOf(placementId);
            } catch (NumberFormatException e) {
                fail(new AdErrorCode(ErrorCode.NETWORK_INVALID_PARAMETER.code, ErrorCode.NETWORK_INVALID_PARAMETER.message), ErrorCode.NETWORK_INVALID_PARAMETER.code);
                return;
            }
            if (isInterWrapper) {
                // The wrapper case gets a container built up front, keyed by this object's hash
                // code as a string. show(null) can then still render into it.
                mAdContainer = SplashViewHelper.createView(mContext, hashCode() + "");
            }
            nativeAd = new InMobiNative(mContext, placement, new NativeAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiNative ad) {
                    // The flag is set before succeed so that anything succeed triggers already
                    // sees isAdLoaded as true.
                    loaded = true;
                    succeed(ad);
                }

                @Override
                public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
                    // The SDK status is mapped to the mediation error code by InmobiStatic, and
                    // the SDK's own message travels with it.
                    fail(InmobiStatic.getErrorCode(status), status.getMessage());
                }

                @Override
                public void onAdImpressed(InMobiNative ad) {
                    notifyAdDisplayed();
                }

                @Override
                public void onAdClicked(InMobiNative ad) {
                    notifyAdClicked();
                }
            });
            nativeAd.setDownloaderEnabled(true);
            nativeAd.load();

        }

        private void renderInto(ViewGroup viewGroup) {
            if (viewGroup != null) {
                // A non-null argument replaces the container. With null, the one from
                // loadPlacement is kept, and with neither, show draws nothing and starts no timer.
                mAdContainer = viewGroup;
            }
            if (mAdContainer == null) {
                return;
            }

            // Clears earlier children so that a repeated show does not stack a second ad view and
            // skip button.
            mAdContainer.removeAllViews();
            // The primary view is sized to the container's current width, so a container that has
            // not been laid out yet passes a width of 0.
            View primary = nativeAd.getPrimaryViewOfWidth(mContext, mAdContainer, mAdContainer, mAdContainer.getWidth());
            mAdContainer.addView(primary);

            // Added after the ad view so that it is the later child and is drawn on top.
            addSkipButton();

            // Close the splash automatically after five seconds
            handler.removeCallbacksAndMessages(null);
            // Clearing first keeps a single timer per show. On expiry the container is dismissed
            // before the time-over event is reported.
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
            // The 50x25 dp size is converted to pixels, but the 30 used for the top and right
            // margins is applied as raw pixels.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UMaCommonUtils.dip2px(mContext, 50.0F), UMaCommonUtils.dip2px(mContext, 25.0F));
            params.gravity = Gravity.RIGHT;
            params.topMargin = 30;
            params.rightMargin = 30;
            mAdContainer.addView(textView, params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip is reported before dismiss tears down the container and the ad.
                    InmobiSplashAd.this.notifyAdSkip();
                    InmobiSplashAd.this.dismiss();
                }
            });
        }

        private void dismiss() {
            // Reached from both the skip click and the timer. Removing the handler callbacks stops
            // the timer from running dismiss a second time after a skip.
            mAdContainer.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
            mAdContainer.removeAllViews();
            nativeAd.destroy();
        }
    }


}
