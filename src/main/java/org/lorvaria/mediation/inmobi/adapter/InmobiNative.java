/*
 * Adapts InMobi native ads. init and loadNative both run InmobiStatic.initSDK, so setup happens
 * before every load. The loader parses the placement id as a long, creates an InMobiNative with a
 * listener for load and impression events, enables the downloader, and loads. On success, createAd
 * wraps the ad in InmobiNativeAd. That wrapper publishes title, text, call-to-action and icon
 * through NativeContentBuilder, and fills the host's views in onPrepare. Clicks are captured by
 * click listeners on the host views rather than by an SDK callback. onDestroy releases the SDK ad
 * and any icon image load.
 */
package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.loader.uitls.ImageLoaderHelper;

import com.bumptech.glide.Glide;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class InmobiNative extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {
  @Override
  public void loadAd(Context context, NativeRequestParameter params, CustomEventNativeListener listener) {
    loadNative(context, params, listener);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    InmobiStatic.initSDK(context);
  }

  /**
   * Support means the InMobiNative class loads by name. Any Throwable yields false.
   */
  @Override
  public boolean isSupport() {
    try {
      Object sdkClass = Class.forName("com.inmobi.ads.InMobiNative");
      if (sdkClass != null) return true;
    } catch (Throwable ignore) {

    }
    return false;
  }

  public void loadNative(Context context, NativeRequestParameter adParams, CustomEventNativeListener listener) {
    // init runs again on each load, so SDK setup happens even if the framework never called init
    // on this adapter.
    init(context);
    new InmobiNativeAdLoader(context, adParams, listener).load();
  }

  @Override
  public void destroy() { }

  @Override
  public String getSourceParseTag() {
    return "inm";
  }

  @Override
  public String getSourceTag() {
    return "inm";
  }

  static class InmobiNativeAdLoader extends AbstractNativeAdLoader<InMobiNative> {


    private Context context;
    private NativeRequestParameter adParams;
    /**
     * Null until createAd runs. Impressions reported before then are dropped.
     */
    private InmobiNativeAd ad;
    /**
     * Kept so that onHulkAdDestroy can release the SDK object.
     */
    private InMobiNative nativeAd;

    @Override
    public BaseStaticNativeAd<InMobiNative> onHulkAdSucceed(InMobiNative nativeAd) {
      return createAd(nativeAd);
    }

    public InmobiNativeAdLoader(Context context, NativeRequestParameter adParams, CustomEventNativeListener listener) {
      super(context, adParams, listener);
      this.context = context;
      this.adParams = adParams;
    }

    @Override
    public void onHulkAdLoad() {
      // A placement id that is not a valid long fails with NETWORK_INVALID_PARAMETER.
      long placementId;
      try {
        // null also throws NumberFormatException. For example, "abc" or null fails with
        // NETWORK_INVALID_PARAMETER.
        placementId = Long.valueOf(this.placementId);
      } catch (NumberFormatException e) {
        fail(new AdErrorCode(ErrorCode.NETWORK_INVALID_PARAMETER.code, ErrorCode.NETWORK_INVALID_PARAMETER.message), ErrorCode.NETWORK_INVALID_PARAMETER.code);
        return;
      }
       nativeAd = new InMobiNative(context, placementId, new NativeAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiNative loaded) {
          succeed(loaded);
        }

        @Override
        public void onAdLoadFailed(InMobiNative failed, InMobiAdRequestStatus status) {
          fail(InmobiStatic.getErrorCode(status), status.getMessage());
        }

        @Override
        public void onAdImpressed(InMobiNative shown) {
          // Only impressions are forwarded from the SDK here. Clicks are reported by the view
          // listeners set up in onPrepare.
          if (ad != null) {
            ad.notifyAdImpressed();
          }
        }
      });
       nativeAd.setDownloaderEnabled(true);
       nativeAd.load();
    }

    @Override
    public void onHulkAdDestroy() {
     // Nulled after destroy so that a second call does nothing.
     if(nativeAd != null) {
       nativeAd.destroy();
       nativeAd = null;
     }
    }

    public BaseStaticNativeAd<InMobiNative> createAd(InMobiNative nativeAd) {
      // Stored so that the impression callback can reach the wrapper.
      ad = new InmobiNativeAd(context,this,nativeAd);
      return ad;
    }

    @Override
    public boolean onHulkAdError(AdErrorCode error)
    {
      return false;
    }

    @Override
    public HulkAdType onHulkAdStyle() {
      return HulkAdType.TYPE_NATIVE;
    }

  }



  /**
   * Wraps one loaded InMobiNative, publishing its fields as framework content and binding it into
   * host views.
   */
  static class InmobiNativeAd extends BaseStaticNativeAd<InMobiNative>{

    private Context context;
    /**
     * Remembered only when an icon load was started, so that onDestroy can cancel it through
     * Glide.
     */
    private ImageView iconView;
    private InMobiNative nativeAd;

    @Override
    public void setContentNative(InMobiNative nativeAd) {
      bindNative(nativeAd);
    }

    public InmobiNativeAd(Context context, AbstractNativeAdLoader<InMobiNative> adLoader, InMobiNative nativeAd) {
      super(context, adLoader, nativeAd);
      this.nativeAd = nativeAd;
      this.context = context;
    }


    @Override
    public void showDislikeDialog() {

    }

    @Override
    protected void onPrepare(NativeStaticViewHolder prepareParam, List<View> clickViews) {
      // Nothing is bound when the SDK ad is missing.
      if (nativeAd == null) return;
      // The list passed in is replaced by the bound views of prepareParam.
      clickViews = prepareParam.getViews();
      if(clickViews.size() != 0) {
        // One shared listener. Each click first asks the SDK to report the click and open the
        // landing page, then notifies the framework.
        View.OnClickListener onClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            nativeAd.reportAdClickAndOpenLandingPage();
            notifyAdClicked();
          }
        };
        for (View view : clickViews) {
          view.setOnClickListener(onClickListener);
        }
      }
      if (prepareParam.mediaContainer != null) {
        prepareParam.mediaContainer.removeAllViews();
        // The SDK builds its primary view for the container's current width. If the container has
        // not been laid out yet, getWidth is 0.
        View primaryView = nativeAd.getPrimaryViewOfWidth(context, prepareParam.mediaContainer, prepareParam.mediaContainer,
            prepareParam.mediaContainer.getWidth());
        prepareParam.mediaContainer.addView(primaryView);
      }
      if (prepareParam.titleView != null) {
        TextView title = prepareParam.titleView;
        String text = nativeAd.getAdTitle();
        // Text is set only when the SDK returns non-null. Otherwise the view keeps what it showed
        // before.
        if (title != null && text != null) {
          title.setText(text);
        }
      }
      if (prepareParam.descView != null) {
        TextView desc = prepareParam.descView;
        String text = nativeAd.getAdDescription();
        if (desc != null && text != null) {
          desc.setText(text);
        }
      }
      if (prepareParam.actionView != null) {

        TextView cta = prepareParam.actionView;
        String text = nativeAd.getAdCtaText();
        if(cta != null) {
          // A null or empty CTA falls back to the same fixed label that bindNative uses.
          if(TextUtils.isEmpty(text)) {
             cta.setText("查看详情");
        } else {
             cta.setText(text);
           }
        }
      }
      if (prepareParam.iconView != null) {
        // Reads the icon url from the base class getter. An empty url leaves the icon view
        // untouched and iconView unset.
        String iconUrl = getIconImageUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
          iconView = prepareParam.iconView;
          ImageLoaderHelper.loadImage(context, iconUrl, prepareParam.iconView);
        }
      }

    }

    @Override
    public void onClear(View container) {

    }

    @Override
    protected void onDestroy() {
      // Destroys the SDK ad, then detaches its listener so that no further callbacks reach this
      // wrapper.
      if (nativeAd != null) {
        nativeAd.destroy();
        nativeAd.setNativeAdListener(null);
      }
      if (iconView != null) {
        Glide.clear(iconView);
      }
    }

    /**
     * Fills the framework's content from the SDK getters, with no main image, and marks the ad as
     * native rather than banner.
     */
    public void bindNative(InMobiNative nativeAd) {
      String text = nativeAd.getAdCtaText();
      if(TextUtils.isEmpty(text)) {
        text = "查看详情";
      }
      new NativeContentBuilder(this)
          .setText(nativeAd.getAdDescription())
          .setCallToAction(text)
          .setTitle(nativeAd.getAdTitle())
          .setIconImageUrl(nativeAd.getAdIconUrl())
          .setMainImageUrl(null)
          .setBanner(false)
          .setNative(true)
          .build();
    }

  }

}
