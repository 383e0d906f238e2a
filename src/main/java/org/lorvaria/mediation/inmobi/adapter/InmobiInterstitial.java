/*
 * Adapts InMobi interstitials. init prepares the shared SDK state through InmobiStatic.
 * loadInterstitial stores a new InmobiInterstitialAd, replacing any earlier one, and starts it.
 * onHulkAdLoad parses the placement id as a long and creates an InMobiInterstitial whose listener
 * forwards the load result and the display, click and dismiss events to the base class
 * notifications. The ad object itself is the result handed back on success. show plays the SDK
 * interstitial only when it reports ready.
 */
package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.base.CommonRequestParameter;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class InmobiInterstitial extends BaseCustomNetWork<CommonRequestParameter, CustomEventInterstitialListener> {

  /**
   * Only the most recent request is kept, so destroy reaches just that one.
   */
  private InmobiInterstitialAd interstitialAd;
  @Override
  public void loadAd(Context context, CommonRequestParameter params, CustomEventInterstitialListener listener) {
    loadInterstitial(context, params, listener);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    InmobiStatic.initSDK(context);
  }

  @Override
  public void destroy() {
    if(interstitialAd != null) {
      interstitialAd.destroy();
    }
  }

  /**
   * Support is reported when the InMobiInterstitial class loads. Any Throwable gives false.
   */
  @Override
  public boolean isSupport() {
    try {
      Object sdkClass = Class.forName("com.inmobi.ads.InMobiInterstitial");
      if (sdkClass != null) return true;
    } catch (Throwable ignore) {

    }
    return false;
  }

  public void loadInterstitial(Context context,  CommonRequestParameter adParams, CustomEventInterstitialListener listener) {
    interstitialAd = new InmobiInterstitialAd(context, adParams, listener);
    interstitialAd.load();
  }

  @Override
  public String getSourceParseTag() {
    return "inm1";
  }

  @Override
  public String getSourceTag() {
    return "inm";
  }

   static class InmobiInterstitialAd extends BaseStaticInterstitialAd<InMobiInterstitial>{

     /**
      * Created in onHulkAdLoad. While it is null, isAdLoaded is false and show does nothing.
      */
     private InMobiInterstitial interstitial;

    @Override
    public BaseStaticInterstitialAd<InMobiInterstitial> onHulkAdSucceed(InMobiInterstitial interstitial) {
      return createAd(interstitial);
    }

    @Override
    public void setContentAd(InMobiInterstitial interstitial) {
      bindInterstitial(interstitial);
    }

    public InmobiInterstitialAd(Context context, CommonRequestParameter adParams, CustomEventInterstitialListener listener) {
      super(context, adParams, listener);
    }

     @Override
     public boolean isAdLoaded() {
       // Requires both that the SDK object exists and that the SDK reports it ready.
       return interstitial != null && interstitial.isReady();
     }

     @Override
     public void show() {
      // Showing is ignored unless the ad is ready; this ad is set as InmobiStatic.mInmobiInterstitial
      // before show.
      if(interstitial != null && interstitial.isReady()) {
        try {
           InmobiStatic.mInmobiInterstitial = this;
           interstitial.show();
         } catch (Exception e) {

        }
      }

     }

    @Override
    public HulkAdType onHulkAdStyle() {
      return HulkAdType.TYPE_INTERSTITIAL;
    }

    @Override
    public void onHulkAdLoad() {
      long placementId;
      try {
        // Any exception here, such as one from null or from "abc", fails with
        // NETWORK_INVALID_PARAMETER. This catch is broader than NumberFormatException.
        placementId = Long.valueOf(mPlacementId);
      } catch (Exception e) {
        fail(new AdErrorCode(ErrorCode.NETWORK_INVALID_PARAMETER.code, ErrorCode.NETWORK_INVALID_PARAMETER.message), ErrorCode.NETWORK_INVALID_PARAMETER.code);
        return;
      }
      // Uses the base class mContext and placement id. Every listener callback maps one-to-one to
      // a base class notification.
      interstitial = new InMobiInterstitial(mContext, placementId, new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
          succeed(ad);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
          // The InMobi status is converted by InmobiStatic, and its message is passed alongside.
          fail(InmobiStatic.getErrorCode(status), status.getMessage());
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {
          notifyAdDisplayed();
        }

        @Override
        public void onAdClicked(InMobiInterstitial ad) {
          notifyAdClicked();
        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
          notifyAdDismissed();
        }

      });
      interstitial.load();
    }

    @Override
    public void onHulkAdDestroy() {

    }

    @Override
     public boolean onHulkAdError(AdErrorCode error)
    {
      return false;
    }

    public BaseStaticInterstitialAd<InMobiInterstitial> createAd(InMobiInterstitial interstitial) {
      // Returns this object rather than a separate wrapper, because the interstitial is kept
      // inside it.
      return this;
    }

     public void bindInterstitial(InMobiInterstitial interstitial) {

   }
    @Override
    public void destroy() {

    }
  }
}
