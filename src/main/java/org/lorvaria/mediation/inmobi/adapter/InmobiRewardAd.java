/*
 * Serves rewarded ads through an InMobi interstitial whose rewards callback triggers the reward
 * notification. loadRewardedAd stores a new InmobiRewardedAd and starts it. onHulkAdLoad rejects
 * an empty placement id, clears the loaded flag, parses the id as a long, and loads the SDK
 * interstitial. The listener sets adLoaded on success, hands this object to succeed, and maps
 * display, click, reward and dismiss to base class notifications. show posts to the main thread
 * and plays the ad only while adLoaded is true, clearing it afterwards, so each successful load
 * allows one showing.
 */
package org.lorvaria.mediation.inmobi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.reward.CustomEventRewardListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.openapi.RewardTerm;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

@SuppressLint("LongLogTag")
public class InmobiRewardAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventRewardListener> {

  /**
   * Holds only the latest request, so destroy reaches just that one.
   */
  private InmobiRewardedAd rewardedAd;
  @Override
  public void loadAd(Context context, CommonRequestParameter params, CustomEventRewardListener listener) {
    loadRewardedAd(context, params, listener);
  }

  @Override
  public void init(Context context) {
    super.init(context);
    InmobiStatic.initSDK(context);
  }

  /**
   * Rewarded ads use the interstitial SDK class, so support depends on InMobiInterstitial being
   * loadable.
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

  public void loadRewardedAd(Context context, CommonRequestParameter adParams, CustomEventRewardListener listener) {
    rewardedAd = new InmobiRewardedAd(context, adParams, listener);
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

   static class InmobiRewardedAd extends BaseStaticRewardAd<InmobiRewardedAd> {

     private InMobiInterstitial interstitial;
     /**
      * True only between a successful load and the next show. Each new load clears it.
      */
     private boolean adLoaded;
     /**
      * Bound to the main looper, so posted work runs on the UI thread whatever thread calls show.
      */
     private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public BaseStaticRewardAd<InmobiRewardedAd> onHulkAdSucceed(InmobiRewardedAd rewardAd) {
      return createAd(rewardAd);
    }

    @Override
    public void setContentAd(InmobiRewardedAd rewardAd) {
      bindRewardedAd(rewardAd);
    }

    public InmobiRewardedAd(Context context, CommonRequestParameter adParams, CustomEventRewardListener listener) {
      super(context, adParams, listener);
      this.context = context;
    }

     private Context context;

    @Override
    public HulkAdType onHulkAdStyle() {
      return HulkAdType.TYPE_INTERSTITIAL;
    }

    @Override
     public void onHulkAdLoad()
   {
     // A null or empty id fails with PLACEMENTID_EMPTY before adLoaded is touched.
     if (TextUtils.isEmpty(mPlacementId)) {
       fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
       return;
     }
      // Cleared before the new request so that isAdLoaded stays false until this load succeeds.
      adLoaded = false;
      long placementId;
      try {
         placementId = Long.valueOf(mPlacementId);
      } catch (Exception e) {
        fail(new AdErrorCode(ErrorCode.NETWORK_INVALID_PARAMETER.code, ErrorCode.NETWORK_INVALID_PARAMETER.message), ErrorCode.NETWORK_INVALID_PARAMETER.code);
        return;
      }
      // adListener is declared further down, but field initializers run during construction, so it
      // is set before any load.
      interstitial = new InMobiInterstitial(context, placementId, adListener);
      interstitial.load();
   }

     private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
       @Override
       public void onAdLoadSucceeded(InMobiInterstitial ad) {
         // The flag is set before succeed so that isAdLoaded already reads true while succeed
         // runs.
         adLoaded = true;
         succeed(InmobiRewardedAd.this);
       }

       @Override
       public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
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
       public void onRewardsUnlocked(InMobiInterstitial ad) {
         // The reward is a default RewardTerm. No amount or type comes from the SDK callback.
         notifyRewarded(new RewardTerm());
       }

       @Override
       public void onAdDismissed(InMobiInterstitial ad) {
         notifyAdDismissed();
       }

     };

     @Override
     public boolean isAdLoaded() {
       return adLoaded;
     }

     @Override
     public void show() {
      try {
        // The check happens later on the main thread. If show is called twice before the first
        // post runs, the first shows the ad and clears adLoaded, and the second does nothing.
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
     public boolean onHulkAdError(AdErrorCode error)
    {
      return false;
    }

    public BaseStaticRewardAd<InmobiRewardedAd> createAd(InmobiRewardedAd ad) {
      // Returns this object, since it already holds the SDK interstitial and the loaded flag.
      return this;
    }

     public void bindRewardedAd(InmobiRewardedAd ad) {


   }

  }
}
