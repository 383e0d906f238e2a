package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;

import adsdk.style.AdStyle;
import adsdk.interstitial.AdSourceConfig;
import adsdk.interstitial.BaseInterstitialAd;
import adsdk.common.AdError2;
import adsdk.common.AdErrorCode;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.lorvaria.mediation.core.base.AdBaseConfig;
import org.lorvaria.mediation.core.base.AdBaseParams;
import org.lorvaria.mediation.core.base.AdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Adapter for InMobi interstitials; only the most recent ad is kept for destroy().
 */
public class InmobiInterstitial extends BaseCustomNetWork {

  private InmobiInterstitialAd interstitialAd;
  @Override
  public void loadAd(Context context, AdBaseParams params, AdBaseConfig listener) {
    loadInterstitial(context, (AdParameter) params, (AdSourceConfig) listener);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    InmobiSdk.initSdk(context);
  }

  @Override
  public void destroy() {
    if(interstitialAd != null) {
      interstitialAd.destroy();
    }
  }

  @Override
  public boolean isSupport() {
    try {
      Object o = Class.forName("com.inmobi.ads.InMobiInterstitial");
      if (o != null) return true;
    } catch (Throwable ignore) {

    }
    return false;
  }

  public void loadInterstitial(Context context,  AdParameter adParams, AdSourceConfig adConfig) {
    interstitialAd = new InmobiInterstitialAd(context, adParams, adConfig);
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

   static class InmobiInterstitialAd extends BaseInterstitialAd<InMobiInterstitial>{

     private InMobiInterstitial interstitial;

    @Override
    public BaseInterstitialAd<InMobiInterstitial> onHulkAdSucceed(InMobiInterstitial interstitialView) {
      return createAd(interstitialView);
    }

    @Override
    public void setContentAd(InMobiInterstitial interstitialView) {
      bindInterstitial(interstitialView);
    }

    public InmobiInterstitialAd(Context context, AdParameter adParams, AdSourceConfig adConfig) {
      super(context, adParams, adConfig);
    }

     @Override
     public boolean isAdLoaded() {
       // Loaded means the InMobi object exists and reports itself ready.
       return interstitial != null && interstitial.isReady();
     }

     @Override
     public void show() {
      // Showing is ignored unless the ad is ready; this ad is set as InmobiSdk.currentInterstitial
      // before show so callbacks can find it.
      if(interstitial != null && interstitial.isReady()) {
        try {
           InmobiSdk.currentInterstitial = this;
           interstitial.show();
         } catch (Exception e) {

        }
      }

     }

    @Override
    public AdStyle onHulkAdStyle() {
      return AdStyle.TYPE_INTERSTITIAL;
    }

    @Override
    public void onHulkAdLoad() {
      long placementId;
      try {
        // A placement id that is not a valid long fails with NETWORK_INVALID_PARAMETER rather than
        // throwing.
        placementId = Long.valueOf(mPlacementId);
      } catch (Exception e) {
        fail(new AdError2(AdErrorCode.NETWORK_INVALID_PARAMETER.code, AdErrorCode.NETWORK_INVALID_PARAMETER.message));
        return;
      }
      interstitial = new InMobiInterstitial(mContext, placementId, new InterstitialAdEventListener() {

      });
      interstitial.load();
    }

    @Override
    public void onHulkAdDestroy() {

    }

    @Override
     public boolean onHulkAdError(AdError2 error)
    {
      return false;
    }

    /**
     * The load object doubles as the ad, so success returns this.
     */
    public BaseInterstitialAd<InMobiInterstitial> createAd(InMobiInterstitial interstitialView) {
      return this;
    }

     public void bindInterstitial(InMobiInterstitial interstitialView) {

   }
    @Override
    public void destroy() {

    }
  }
}
