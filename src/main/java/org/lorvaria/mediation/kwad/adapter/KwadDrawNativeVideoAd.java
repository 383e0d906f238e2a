/*
 * Adapts Kwai draw video ads to the mediation native ad flow. loadAd builds a
 * KwadStaticDrawVideoAd loader and calls load. The loader's onHulkAdLoad checks the SDK, asks for
 * draw ads for the numeric placement id, and passes the first result to succeed; onHulkAdSucceed
 * wraps a response in a KwadStaticNative. When that native ad is prepared, it forwards the SDK's
 * click and show events and places the SDK's draw view inside the holder's mainView.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsDrawAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

import org.lorvaria.mediation.kwai.KwaiSdkHelper;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.kwad.adapter.util.Converts;

public class KwadDrawNativeVideoAd extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.KwadDrawNativeVideoAd";

    /**
     * Only the latest loader is kept; each loadAd call replaces it.
     */
    private KwadStaticDrawVideoAd kwadStaticDrawVideoAd;

    @Override
    public void init(Context context) {
        super.init(context);
        KwaiSdkHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        try {
            // Catching Throwable also covers NoClassDefFoundError when the Kwai SDK is absent, so
            // the dispatcher gets false rather than an error.
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    @Override
    public void loadAd(Context context, NativeRequestParameter nativeRequestParameter, CustomEventNativeListener customEventNativeListener) {
        kwadStaticDrawVideoAd = new KwadStaticDrawVideoAd(context, nativeRequestParameter, customEventNativeListener);
        kwadStaticDrawVideoAd.load();
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getSourceParseTag() {
        // The dispatcher copies these two values into the request parameter as sourceParseTag and
        // sourceTag.
        return "kwd";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }


    static class KwadStaticDrawVideoAd extends AbstractNativeAdLoader<KsDrawAd> {


        public KwadStaticDrawVideoAd(Context context, NativeRequestParameter parameter, CustomEventNativeListener customEventNativeListener) {
            super(context, parameter, customEventNativeListener);
        }

        @Override
        public void onHulkAdLoad() {

            // Initialisation is tried again here, and isInit decides whether loading may continue.
            // A load with the SDK still not ready fails as KW_SDK_NOT_INIT.
            KwaiSdkHelper.init(mContext);
            if (!KwaiSdkHelper.isInit()) {
                AdErrorCode errorCode = new AdErrorCode(ErrorCode.KW_SDK_NOT_INIT.code, ErrorCode.KW_SDK_NOT_INIT.message);
                fail(errorCode, errorCode.code);
                return;
            }
            try {
                // placementId must parse as a long. A NumberFormatException, or any other
                // exception thrown while starting the request, fails the load as PLACEMENTID_EMPTY.
                AdScene adScene = new AdScene(Long.valueOf(placementId));
                KsAdSDK.getAdManager().loadDrawAd(adScene, new IAdRequestManager.DrawAdListener() {

                    @Override
                    public void onError(int code, String msg) {
                        AdErrorCode errorCode = Converts.convertErrorCode(code, msg);
                        // The detail string keeps the SDK's code and message; for example, code 5
                        // with message "x" gives "kw:5:x".
                        fail(errorCode, "kw:" + code + ":" + msg);
                    }

                    @Override
                    public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                        // Only the first draw ad is used; a null or empty list counts as no fill.
                        if (list != null && list.size() > 0) {
                            succeed(list.get(0));
                        } else {
                            fail(new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message), ErrorCode.NETWORK_NO_FILL.code);
                        }
                    }
                });
            } catch (Exception e) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
            }
        }

        @Override
        public BaseStaticNativeAd<KsDrawAd> onHulkAdSucceed(KsDrawAd response) {
            return new KwadStaticNative(mContext,this,response);
        }

        @Override
        public boolean onHulkAdError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdDestroy() {

        }
    }

    static class KwadStaticNative extends BaseStaticNativeAd<KsDrawAd> {
        private KsDrawAd ksDrawAd;
        private Context mContext;
        public KwadStaticNative(Context context, AbstractNativeAdLoader nativeAdLoader, @Nullable KsDrawAd object) {
            super(context, nativeAdLoader, object);
            mContext = context;
            ksDrawAd = object;
        }

        @Override
        public void setContentNative(@Nullable KsDrawAd object) {
            // The SDK object is not read here; the content is only marked as native rather than
            // banner.
            new NativeContentBuilder(this).setBanner(false).setNative(true).build();
        }

        @Override
        protected void onPrepare(NativeStaticViewHolder nativeStaticViewHolder, @Nullable List<View> clickViewList) {
            // With no ad there is neither an interaction listener nor a view.
            if (ksDrawAd == null) {
                return;
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    notifyAdClicked();

                }

                @Override
                public void onAdShow() {
                    notifyAdImpressed();

                }
            });

            final View videoView = ksDrawAd.getDrawView(mContext);
            if (videoView != null) {
                // A view can have only one parent, so addView would throw IllegalStateException if
                // it were still attached. Clearing the old parent removes every child it holds,
                // not just this view.
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeAllViews();
                }
                if (nativeStaticViewHolder.mainView != null) {
                    // mainView is emptied first so the draw view is its only child. With no
                    // mainView the listener is set but nothing is shown.
                    nativeStaticViewHolder.mainView.removeAllViews();
                    nativeStaticViewHolder.mainView.addView(videoView);
                }
            }
        }

        @Override
        protected void onDestroy() {
            // Dropping the listener stops click and show callbacks from reaching this ad after
            // destroy.
            ksDrawAd.setAdInteractionListener(null);
        }

        @Override
        public void showDislikeDialog() {

        }

    }
}
