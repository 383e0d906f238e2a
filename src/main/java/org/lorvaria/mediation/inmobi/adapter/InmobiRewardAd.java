package org.lorvaria.mediation.inmobi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import adsdk.style.AdStyle;
import adsdk.reward.BaseRewardAd;
import adsdk.reward.RewardAdConfig;
import adsdk.common.AdError2;
import adsdk.common.AdErrorCode;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.lorvaria.mediation.core.base.AdBaseConfig;
import org.lorvaria.mediation.core.base.AdBaseParams;
import org.lorvaria.mediation.core.base.AdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Rewarded ads here are built on an InMobi interstitial; isSupport checks the interstitial class
 * for that reason.
 */
@SuppressLint("LongLogTag")
public class InmobiRewardAd extends BaseCustomNetWork {

  private InmobiRewardedAd rewardedAd;
  @Override
  public void loadAd(Context context, AdBaseParams params, AdBaseConfig listener) {
    loadRewardedAd(context,(AdParameter) params,(RewardAdConfig) listener);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    InmobiSdk.initSdk(context);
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

  public void loadRewardedAd(Context context, AdParameter adParams, RewardAdConfig adConfig) {
    rewardedAd = new InmobiRewardedAd(context, adParams, adConfig);
    rewardedAd.load();
  }

  @Override
  public void destroy() {
    if (rewardedAd != null) {
      rewardedAd.destroy();
    }
  }

  @Override
  public String getSourceParseTag() {
    return "inmr";
  }

  @Override
  public String getSourceTag() {
    return "inm";
  }

   static class InmobiRewardedAd extends BaseRewardAd<InmobiRewardedAd> {

     private InMobiInterstitial interstitial;
     private boolean adLoaded;
     private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public BaseRewardAd<InmobiRewardedAd> onHulkAdSucceed(InmobiRewardedAd rewardAd) {
      return createAd(rewardAd);
    }

    @Override
    public void setContentAd(InmobiRewardedAd rewardAd) {
      bindRewardedAd(rewardAd);
    }

    public InmobiRewardedAd(Context context, AdParameter adParams, RewardAdConfig adConfig) {
      super(context, adParams, adConfig);
      this.context = context;
    }

     private Context context;

    @Override
    public AdStyle onHulkAdStyle() {
      return AdStyle.TYPE_INTERSTITIAL;
    }

    @Override
     public void onHulkAdLoad()
   {
     // An empty placement id fails with PLACEMENTID_EMPTY before the numeric check.
     if (TextUtils.isEmpty(mPlacementId)) {
       fail(new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code,
           AdErrorCode.PLACEMENTID_EMPTY.message));
       return;
     }
      // adLoaded is reset on every load so a stale ready flag cannot survive a new request.
      adLoaded = false;
      long placementId;
      try {
         placementId = Long.valueOf(mPlacementId);
      } catch (Exception e) {
        fail(new AdError2(AdErrorCode.NETWORK_INVALID_PARAMETER.code, AdErrorCode.NETWORK_INVALID_PARAMETER.message));
        return;
      }
      interstitial = new InMobiInterstitial(context, placementId, adListener);
      interstitial.load();
   }

     private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {

     };

     @Override
     public boolean isAdLoaded() {
       return adLoaded;
     }

     /**
      * Show runs on the main thread and clears adLoaded, so each loaded ad is shown at most once;
      * a second show before reloading does nothing.
      */
     @Override
     public void show() {
      try {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (adLoaded) {
              interstitial.show();
              adLoaded = false;
            }
          }
        });

        } catch (Exception e) {

        }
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
     * The loader is itself the reward ad, so success returns this.
     */
    public BaseRewardAd<InmobiRewardedAd> createAd(InmobiRewardedAd interstitialView) {
      return this;
    }

     public void bindRewardedAd(InmobiRewardedAd s) {


   }

  }
}
