package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adsdk.style.AdStyle;
import adsdk.nativeads.AdLoadListener;
import adsdk.nativeads.BaseAd;
import adsdk.nativeads.BaseAdLoader;
import adsdk.nativeads.LoadAdBase;
import adsdk.nativeads.PrepareParams;
import adsdk.common.AdError2;
import adsdk.image.ImageLoader;

import com.bumptech.glide.Glide;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.List;

import org.lorvaria.mediation.core.base.AdBaseConfig;
import org.lorvaria.mediation.core.base.AdBaseParams;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Adapter for InMobi native ads; loadNative calls init again before each load.
 */
public class InmobiNative extends BaseCustomNetWork {
  @Override
  public void loadAd(Context context, AdBaseParams params, AdBaseConfig listener) {
    loadNative(context, (LoadAdBase) params, (AdLoadListener) listener);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    InmobiSdk.initSdk(context);
  }

  @Override
  public boolean isSupport() {
    try {
      Object o = Class.forName("com.inmobi.ads.InMobiNative");
      if (o != null) return true;
    } catch (Throwable ignore) {

    }
    return false;
  }

  public void loadNative(Context context, LoadAdBase adParams, AdLoadListener listener) {
    init(context);
    InmobiNativeAdLoader adLoader = new InmobiNativeAdLoader(context, adParams, listener);
    adLoader.load();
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

  static class InmobiNativeAdLoader extends BaseAdLoader<InMobiNative> {


    private Context context;
    private LoadAdBase adParams;
    private InmobiNativeAd ad;
    private InMobiNative nativeAd;

    @Override
    public BaseAd<InMobiNative> onHulkAdSucceed(InMobiNative insreamBannerAd) {
      return createAd(insreamBannerAd);
    }

    public InmobiNativeAdLoader(Context context, LoadAdBase adParams, AdLoadListener listener) {
      super(context, adParams, listener);
      this.context = context;
      this.adParams = adParams;
    }

    @Override
    public void onHulkAdLoad() {
      String placementId_s = placementId;
      // Long.valueOf throws on a non-numeric id, and nothing here catches it.
      long placementId = Long.valueOf(placementId_s);
       nativeAd = new InMobiNative(context, placementId, new NativeAdEventListener() {
      });
       // Lets the SDK handle app downloads when the ad is clicked.
       nativeAd.setDownloaderEnabled(true);
       nativeAd.load();
    }

    @Override
    public void onHulkAdDestroy() {
     if(nativeAd != null) {
       nativeAd.destroy();
       nativeAd = null;
     }
    }

    public BaseAd<InMobiNative> createAd(InMobiNative nativeAd) {
      ad = new InmobiNativeAd(context,this,nativeAd);
      return ad;
    }

    @Override
    public boolean onHulkAdError(AdError2 error)
    {
      return false;
    }

    @Override
    public AdStyle onHulkAdStyle() {
      return AdStyle.TYPE_NATIVE;
    }

  }



  static class InmobiNativeAd extends BaseAd<InMobiNative>{

    private Context context;
    private ImageView iconView;
    private InMobiNative nativeAd;

    @Override
    public void setContentNative(InMobiNative nativeAd) {
      bindNative(nativeAd);
    }

    public InmobiNativeAd(Context context, BaseAdLoader<InMobiNative> adLoader, InMobiNative nativeAd) {
      super(context, adLoader, nativeAd);
      this.nativeAd = nativeAd;
      this.context = context;
    }


    @Override
    public void showDislikeDialog() {

    }

    @Override
    protected void onPrepare(PrepareParams prepareParam, List<View> clickViews) {
      if (nativeAd == null) return;
      // The list passed in is replaced by the one in prepareParam; a null list from getClickViews
      // would throw here.
      clickViews = prepareParam.getClickViews();
      if(clickViews.size() != 0) {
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
        // The primary view is sized to the container's current width, which is 0 if the container
        // has not been laid out yet.
        View mView = nativeAd.getPrimaryViewOfWidth(context, prepareParam.mediaContainer, prepareParam.mediaContainer,
            prepareParam.mediaContainer.getWidth());
        prepareParam.mediaContainer.addView(mView);
      }
      if (prepareParam.titleView != null) {
        TextView title = prepareParam.titleView;
        String text = nativeAd.getAdTitle();
        if (title != null && text != null) {
          title.setText(text);
        }
      }
      if (prepareParam.descriptionView != null) {
        TextView desc = prepareParam.descriptionView;
        String text = nativeAd.getAdDescription();
        if (desc != null && text != null) {
          desc.setText(text);
        }
      }
      if (prepareParam.callToActionView != null) {

        TextView cta = prepareParam.callToActionView;
        String text = nativeAd.getAdCtaText();
        if(cta != null && cta != null) {
          // An empty or null CTA is replaced by the default "查看详情", the same value bindNative
          // stores.
          if(TextUtils.isEmpty(text)) {
             cta.setText("查看详情");
        } else {
             cta.setText(text);
           }
        }
      }
      if (prepareParam.iconView != null) {
        String iconUrl = getIconImageUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
          iconView = prepareParam.iconView;
          ImageLoader.loadImage(context, iconUrl, prepareParam.iconView);
        }
      }

    }

    @Override
    public void onClear(View container) {

    }

    @Override
    protected void onDestroy() {
      // The SDK object is destroyed before its listener is cleared; a Glide request on the icon is
      // cancelled so it cannot land in a reused view.
      if (nativeAd != null) {
        nativeAd.destroy();
        nativeAd.setNativeAdListener(null);
      }
      if (iconView != null) {
        Glide.clear(iconView);
      }
    }

    public void bindNative(InMobiNative nativeAd) {
      String text = nativeAd.getAdCtaText();
      if(TextUtils.isEmpty(text)) {
        text = "查看详情";
      }
      // The image URL is set to null because the media view comes from getPrimaryViewOfWidth, not
      // from a URL.
      new AdConfigBuilder(this)
          .setDescription(nativeAd.getAdDescription())
          .setCallToAction(text)
          .setTitle(nativeAd.getAdTitle())
          .setIconImageUrl(nativeAd.getAdIconUrl())
          .setImageUrl(null)
          .setBanner(false)
          .setNative(true)
          .build();
    }

  }

}
