/*
 * Adapts InMobi banners to the native-ad pipeline. init runs InmobiStatic.initSDK. Each loadAd
 * builds a new loader that the adapter does not keep. The loader parses the placement id as a
 * long, creates an InMobiBanner with a listener, turns on auto-refresh, sizes the banner in pixels
 * from dp according to the requested AdSize, and loads it. After a successful load, createAd
 * builds InmobiStaticBannerAd and stores it so that display and click callbacks can be forwarded.
 * The wrapper moves the banner into a FrameLayout host and can clear that host again.
 */
package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Adapter for InMobi banners; InmobiStatic.initSDK runs in init, before loads.
 */
public class InmobiBanner extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {
  @Override
  public void loadAd(Context context, NativeRequestParameter params, CustomEventNativeListener listener) {
    loadBanner(context, params, listener);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    InmobiStatic.initSDK(context);
  }

  /**
   * Support means the InMobiBanner class can be loaded by name. Any Throwable yields false.
   */
  @Override
  public boolean isSupport() {
    try {
      Object sdkClass = Class.forName("com.inmobi.ads.InMobiBanner");
      if (sdkClass != null) return true;
    } catch (Throwable ignore) {

    }
    return false;
  }

  /**
   * The loader is not referenced after load, so the adapter keeps nothing that destroy would need
   * to release.
   */
  public void loadBanner(Context context, NativeRequestParameter adParams, CustomEventNativeListener listener) {
    new InmobiBannerAdLoader(context, adParams, listener).load();
  }

  @Override
  public void destroy() { }

  @Override
  public String getSourceParseTag() {
    return "inmb";
  }

  @Override
  public String getSourceTag() {
    return "inm";
  }

  static class InmobiBannerAdLoader extends AbstractNativeAdLoader<InMobiBanner> {


    private Context context;
    private NativeRequestParameter adParams;
    /**
     * Null until createAd runs after a successful load. Earlier display or click callbacks are
     * dropped.
     */
    private InmobiStaticBannerAd ad;

    @Override
    public BaseStaticNativeAd<InMobiBanner> onHulkAdSucceed(InMobiBanner banner) {
      return createAd(banner);
    }

    public InmobiBannerAdLoader(Context context, NativeRequestParameter adParams, CustomEventNativeListener listener) {
      super(context, adParams, listener);
      this.context = context;
      this.adParams = adParams;
    }

    @Override
    public void onHulkAdLoad() {
      // A placement id that is not a valid long fails with NETWORK_INVALID_PARAMETER.
      long placementId;
      try {
        // Long.valueOf also throws NumberFormatException for null. For example, "12a" and null
        // both end up in the catch.
        placementId = Long.valueOf(this.placementId);
      } catch (NumberFormatException e) {
        fail(new AdErrorCode(ErrorCode.NETWORK_INVALID_PARAMETER.code, ErrorCode.NETWORK_INVALID_PARAMETER.message), ErrorCode.NETWORK_INVALID_PARAMETER.code);
        return;
      }
      InMobiBanner banner = new InMobiBanner(context, placementId);
      banner.setListener(new InMobiBanner.BannerAdListener() {
        @Override
        public void onAdLoadSucceeded(InMobiBanner loaded) {
          succeed(loaded);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner failed, InMobiAdRequestStatus status) {
          // InmobiStatic maps the status to an AdErrorCode, and the status message is passed as
          // the second argument.
          fail(InmobiStatic.getErrorCode(status), status.getMessage());
        }

        @Override
        public void onAdDisplayed(InMobiBanner shown) {
          if (ad != null) {
            ad.notifyAdImpressed();
          }
        }

        @Override
        public void onAdClicked(InMobiBanner clicked) {
          if (ad != null) {
            ad.notifyAdClicked();
          }
        }
      });

      // Auto-refresh is enabled for every banner this loader creates.
      banner.setEnableAutoRefresh(true);
      // A 320x50 request is sized 320x50 dp. Every other AdSize gets 640x100 dp. At density 2.0
      // these become 640x100 px and 1280x200 px.
      if(mAdSize.equals(AdSize.BANNER_TYPE_320_50))
      {
        banner.setBannerSize(dpToPx(320),dpToPx(50));
      }else {
        banner.setBannerSize(dpToPx(640),dpToPx(100));
      }
      banner.load();
    }

    @Override
    public void onHulkAdDestroy() {

    }

    /**
     * Stores the wrapper before returning it so that the listener above can reach it.
     */
    public BaseStaticNativeAd<InMobiBanner> createAd(InMobiBanner banner) {
      ad = new InmobiStaticBannerAd(context,this,banner);
      return ad;
    }

    /**
     * Multiplies by screen density and rounds to the nearest pixel. For example, 50 dp at density
     * 1.5 gives 75 px.
     */
    private int dpToPx(int dps) {
      float scale = context.getResources().getDisplayMetrics().density;
      return Math.round(dps * scale);
    }

    @Override
    public boolean onHulkAdError(AdErrorCode error)
    {
      return false;
    }

    @Override
    public HulkAdType onHulkAdStyle() {
      return HulkAdType.TYPE_BANNER_300X250;
    }

  }



  /**
   * Wraps a loaded InMobiBanner and remembers the host container it was last placed in, for
   * onClear.
   */
  static class InmobiStaticBannerAd extends BaseStaticNativeAd<InMobiBanner>{

    private Context context;
    /**
     * False until the first bindBanner. onDestroy resets it.
     */
    private boolean bannerAttached ;
    private InMobiBanner banner;
    private ViewGroup container;

    @Override
    public void setContentNative(InMobiBanner nativeAd) {
      bindBanner(nativeAd);
    }

    public InmobiStaticBannerAd(Context context, AbstractNativeAdLoader<InMobiBanner> adLoader, InMobiBanner nativeAd) {
      super(context, adLoader, nativeAd);
      banner = nativeAd;
      this.context = context;
    }


    @Override
    public void showDislikeDialog() {

    }

    @Override
    protected void onPrepare(NativeStaticViewHolder prepareParam, @Nullable List<View> clickViews) {
      // Acts only when mainView is a FrameLayout. Any other host is left untouched, and container
      // is not updated.
      if (prepareParam.mainView != null && prepareParam.mainView instanceof FrameLayout) {
        container = prepareParam.mainView;
        container.removeAllViews();
        if (container.getChildCount() == 0) {
          try {
            if (banner != null) {
              // A view can have only one parent, so the banner is detached first by emptying its
              // current parent, which removes every child of that parent.
              ViewGroup parent = (ViewGroup) banner.getParent();
              if (parent != null) {
                parent.removeAllViews();
              }
              container.addView(banner);
            }
          } catch (Exception e) {

          }
        }
      }

    }

    @Override
    public void onClear(View container) {
      if (container != null && container instanceof ViewGroup) {
        ((ViewGroup) container).removeAllViews();
      } else if (this.container != null && this.container instanceof ViewGroup){
        this.container.removeAllViews();
      }
    }


    @Override
    protected void onDestroy() {
      // Only resets the attach flag. The banner object is left as it is.
      bannerAttached = false;

    }

    /**
     * Each call rebuilds banner-only content. The first call just marks the banner as attached.
     * Later calls ask the banner's current parent, if any, to lay out again.
     */
    public void bindBanner(InMobiBanner nativeAd) {
      new NativeContentBuilder(this).setBanner(true).setNative(false).build();
      if (bannerAttached) {
        ViewGroup parent = null;
        if (nativeAd != null) {
          parent = (ViewGroup) nativeAd.getParent();
          if (parent != null) {
            parent.requestLayout();
          }
        }
      } else {
        bannerAttached = true;
      }
    }

  }

}
