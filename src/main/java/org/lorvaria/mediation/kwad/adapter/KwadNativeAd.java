/*
 * Adapts KsAdSDK native ads to the mediation native format. init finds the app key from cloud
 * config or manifest metadata and initializes KsAdSDK, as the interstitial adapter does, but keeps
 * its own static key. loadAd builds a KwadStaticNativeAd loader. Its onHulkAdLoad requests native
 * ads for the numeric placement and succeeds with the first one, which onHulkAdSucceed wraps in a
 * KwadStaticNative. That wrapper fills the content fields in setContentNative. In onPrepare it
 * registers the caller's views with the SDK, loads a media image by material type, fills the text
 * views and, for download ads, drives the action button's text from download progress. onDestroy
 * detaches the download listener and clears the Glide loads.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.openapi.HulkMediationSDK;

import com.bumptech.glide.Glide;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.kwad.adapter.util.Converts;

public class KwadNativeAd extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {
    private static final String TAG = "Hulk.KwadNativeAd";
    private static final boolean DEBUG = false;

    private KwadStaticNativeAd kwadStaticNativeAd;
    /**
     * A separate static key from the one in KwadInterstitialAd. Each class loads its own copy.
     */
    private static String kwadAppKey;

    @Override
    public String getSourceParseTag() {
        return "kw";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (!isSupport()) {
            return;
        }
        try {
            if (TextUtils.isEmpty(kwadAppKey)) {
                loadKwadAppKey(context);
            }
            // When no key is found, the SDK stays uninitialized, and a later init call tries
            // again. Exceptions are swallowed.
            if (!TextUtils.isEmpty(kwadAppKey)) {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(kwadAppKey)
                        .appName(HulkMediationSDK.getHulkConfiguration().getAppName())
                        .debug(true)
                        .build());
            }
        } catch (Exception e) {
        }
    }

    private synchronized void loadKwadAppKey(Context context) {
        if (!TextUtils.isEmpty(kwadAppKey)) {
            return;
        }
        // The cloud key is tried first, and the manifest metadata is used only when that result is
        // null or empty.
        kwadAppKey = AppkeyCloud.getInstance(context).getKwadAppkey();
        if (TextUtils.isEmpty(kwadAppKey)) {
            kwadAppKey = AppkeyUtils.getMetaData(context, AppkeyCloud.KWAD_SDK_APPKEY);
        }
    }


    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        try {
            // Any Throwable from the lookup means unsupported.
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeRequestParameter loadAdBase, CustomEventNativeListener adLoadListener) {
        // Each call replaces the loader reference with a new one and starts its load.
        kwadStaticNativeAd = new KwadStaticNativeAd(context, loadAdBase, adLoadListener);
        kwadStaticNativeAd.load();
    }

    static class KwadStaticNative extends BaseStaticNativeAd<KsNativeAd> {

        private ImageView mMediaView;
        private ImageView mAdIconView;
        private Context mContext;
        /**
         * The same ad that is passed to super. onPrepare returns early when it is null, and the
         * other methods use it directly.
         */
        private KsNativeAd ksNativeAd;

        public KwadStaticNative(Context context, AbstractNativeAdLoader loader, @Nullable KsNativeAd ksNativeAd) {
            super(context, loader, ksNativeAd);
            mContext = context;
            this.ksNativeAd = ksNativeAd;
        }

        /**
         * The image URL is null, because onPrepare loads media itself into its
         * own ImageView.
         */
        @Override
        public void setContentNative(@Nullable KsNativeAd ad) {
            // The title comes from the app name. The call-to-action text comes from
            // getCall2ActionContent, which reads the ksNativeAd field rather than the ad argument.
            new NativeContentBuilder(this)
                    .setText(ad.getAdDescription())
                    .setCallToAction(getCall2ActionContent())
                    .setTitle(ad.getAppName())
                    .setIconImageUrl(ad.getAppIconUrl())
                    .setMainImageUrl(null)
                    .setBanner(false)
                    .setNative(true)
                    .build();
        }
        /**
         * Prefers the SDK's action description. Otherwise, interaction type 1 (download) gets
         * "立即下载" ("download now") and any other type gets "查看详情" ("view details").
         */
        private String getCall2ActionContent() {
            if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                return ksNativeAd.getActionDescription();
            } else if (ksNativeAd.getInteractionType() != 1) {
                return "查看详情";
            } else {
                return "立即下载";
            }
        }

        @Override
        protected void onPrepare(NativeStaticViewHolder prepareParams, @Nullable List<View> list) {
            if (ksNativeAd == null) {
                return;
            }

            List<View> clickViewList = prepareParams.getViews();
            if (clickViewList.size() != 0) {
                // setOnClickListener makes each view clickable even though this listener does
                // nothing. Clicks are reported through the SDK listener registered below.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                for (View v : clickViewList) {
                    v.setOnClickListener(onClickListener);
                }
            }

            // The SDK tracks the main view and the click views. Its click callback becomes
            // notifyAdClicked and its show callback becomes notifyAdImpressed.
            ksNativeAd.registerViewForInteraction(prepareParams.mainView, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    notifyAdClicked();

                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    notifyAdImpressed();

                }
            });

            // A new ImageView is made on each prepare. Without a mediaContainer it is never
            // attached, though Glide still loads into it.
            mMediaView = new ImageView(mContext);
            if (prepareParams.mediaContainer != null) {
                prepareParams.mediaContainer.removeAllViews();
                prepareParams.mediaContainer.addView(mMediaView);
            }

            int materialType = ksNativeAd.getMaterialType();

            // Types 2 and 3 both take an image from the image list, type 1 takes the video cover,
            // and any other type leaves the media view empty.
            switch (materialType) {
                case 2:
                case 3:
                    List<KsImage> imageList = ksNativeAd.getImageList();
                    if (imageList != null && !imageList.isEmpty()) {
                        // Picks the first non-null image whose isValid is true. For example, a
                        // list of [null, invalid, A, B] loads A, and a list with no valid entry
                        // loads nothing.
                        for (int i = 0; i < imageList.size(); i++) {
                            KsImage image = ksNativeAd.getImageList().get(i);
                            if (image != null && image.isValid()) {
                                Glide.with(mContext).load(image.getImageUrl()).fitCenter().into(mMediaView);
                                break;
                            }
                        }
                    }
                    break;
                case 1:
                    try {
                        KsImage ksImage = ksNativeAd.getVideoCoverImage();
                        // A null cover image makes getImageUrl throw a NullPointerException. That
                        // is caught, and the app icon is loaded instead.
                        Glide.with(mContext).load(ksImage.getImageUrl()).fitCenter().into(mMediaView);
                    } catch (Exception e) {
                        Glide.with(mContext).load(ksNativeAd.getAppIconUrl()).fitCenter().into(mMediaView);
                    }
                    break;
                default:
                    break;
            }

            // A null title leaves the view's existing text unchanged. The description below works
            // the same way.
            if (prepareParams.titleView != null) {
                TextView textView = prepareParams.titleView;
                String title = ksNativeAd.getAppName();
                if (textView != null && title != null) {
                    textView.setText(title);
                }
            }
            if (prepareParams.descView != null) {
                TextView textView = prepareParams.descView;
                String description = ksNativeAd.getAdDescription();
                if (textView != null && description != null) {
                    textView.setText(description);
                }
            }

            if (prepareParams.actionView != null) {
                TextView call2Action = prepareParams.actionView;
                // Uses the raw action description, not getCall2ActionContent's fallback, so a null
                // value shows as empty text. For download ads, the listener bound next replaces
                // the text as download states arrive.
                String call2ActionContent = ksNativeAd.getActionDescription();
                if (call2Action != null) {
                    call2Action.setText(call2ActionContent);
                    bindDownloadListener(call2Action, ksNativeAd);
                }

            }
            // Entered only when the base class holds a non-empty icon URL. The SDK's own icon URL
            // is then checked again, and the view is hidden when that is empty.
            if (prepareParams.iconView != null && !TextUtils.isEmpty(getIconImageUrl())) {
                mAdIconView = prepareParams.iconView;
                if (TextUtils.isEmpty(ksNativeAd.getAppIconUrl())) {
                    prepareParams.iconView.setVisibility(View.GONE);
                    return;
                }
                prepareParams.iconView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(ksNativeAd.getAppIconUrl()).into(prepareParams.iconView);
            }
        }

        private void bindDownloadListener(TextView call2Action, KsNativeAd ad) {

            // Download progress is only shown for download-type ads
            if (ad.getInteractionType() != 1) {
                return;
            }
            ad.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    // Idle restores the action description, or "立即下载" when the description is
                    // empty.
                    String textActive = "立即下载";
                    if (!TextUtils.isEmpty(ad.getActionDescription())) {
                        call2Action.setText(ad.getActionDescription());
                    } else {
                        call2Action.setText(textActive);
                    }
                }

                @Override
                public void onProgressUpdate(int progress) {

                    // Shows progress as a fraction, for example 42 becomes "42/100".
                    call2Action.setText(String.format("%s/100", progress));
                }

                @Override
                public void onDownloadFinished() {
                    // A finished download switches the label to an install prompt ("立即安装"), and an
                    // installed app switches it to an open prompt ("立即打开").
                    call2Action.setText("立即安装");
                }

                @Override
                public void onInstalled() {
                    call2Action.setText("立即打开");
                }
            });
        }

        @Override
        protected void onDestroy() {
            ksNativeAd.getActionDescription();
            // Detaching the listener stops download callbacks from updating the call-to-action
            // view after destroy.
            ksNativeAd.setDownloadListener(null);

            if (mMediaView != null) {
                // Glide.clear cancels any pending load into these views, and the icon view is
                // cleared the same way.
                Glide.clear(mMediaView);
            }

            if (mAdIconView != null) {
                Glide.clear(mAdIconView);
            }
        }

        @Override
        public void showDislikeDialog() {

        }
    }

    static class KwadStaticNativeAd extends AbstractNativeAdLoader<KsNativeAd> {

        public KwadStaticNativeAd(Context context, NativeRequestParameter loadAdBase, CustomEventNativeListener loadListener) {
            super(context, loadAdBase, loadListener);
        }

        @Override
        public BaseStaticNativeAd<KsNativeAd> onHulkAdSucceed(KsNativeAd ad) {
            // Each loaded ad is wrapped in a new KwadStaticNative bound to this loader.
            return new KwadStaticNative(mContext, this, ad);
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_NATIVE;
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public void onHulkAdLoad() {
            try {
                // A non-numeric placement id throws here. The exception is caught and fails the
                // load as PLACEMENTID_EMPTY.
                AdScene adScene = new AdScene(Long.valueOf(placementId));
                // A null placementId also throws NumberFormatException. An exception thrown
                // synchronously by loadNativeAd is caught too and reported as PLACEMENTID_EMPTY.
                KsAdSDK.getAdManager().loadNativeAd(adScene, new IAdRequestManager.NativeAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // The SDK code and message are mapped by Converts, and the mapped code is
                        // passed along with the error.
                        AdErrorCode error = Converts.convertErrorCode(code, msg);
                        fail(error, error.code);
                    }

                    @Override
                    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                        // A null or empty list counts as no fill.
                        if (list == null || list.size() <= 0) {
                            fail(new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message), ErrorCode.NETWORK_NO_FILL.code);
                            return;
                        }
                        // Only the first ad is used, and any others in the list are dropped.
                        succeed(list.get(0));
                    }
                });
            } catch (Exception e) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
            }
        }

        @Override
        public void onHulkAdDestroy() {

        }
    }
}
