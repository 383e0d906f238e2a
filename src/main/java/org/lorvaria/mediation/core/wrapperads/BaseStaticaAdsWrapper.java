/*
 * Wraps up to four typed ads (interstitial, native, reward, splash) behind one BaseAd, so
 * mediation code can query and drive any of them the same way. Callers fill one or more slots
 * through the setters. Each query or action then goes to the first non-null slot in a fixed
 * priority, mostly interstitial, reward, native, then splash. When no slot is set, it returns a
 * neutral default such as an empty string, false or -1. The listener setters also keep the
 * listener in the wrapper so it can be read back, and isValidAd combines the loaded, expired and
 * destroyed states of the inner ad.
 */
package org.lorvaria.mediation.core.wrapperads;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.splash.BaseStaticSplashAd;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.InterstitialEventListener;
import org.lorvaria.mediation.listener.RewardVideoEventListener;

public class BaseStaticaAdsWrapper extends BaseAd {

  /**
   * If more than one slot is set, most methods use only the first non-null slot in priority order
   * and ignore the others.
   */
  public BaseStaticInterstitialAd mStaticInterstitialAd;
  public BaseStaticNativeAd mStaticNativeAd;
  public BaseStaticRewardAd mStaticRewardAd;
  public BaseStaticSplashAd mStaticSplashAd;

  /**
   * Kept only so getWrapperEventListener can return it. The listener is passed to an inner ad only
   * at the moment of the call, so an ad set afterwards never receives it; set the ad first.
   */
  private InterstitialEventListener wrapperEventListener;
  private RewardVideoEventListener rewardVideoEventListener;

  private static final boolean DEBUG = false;
  private static final String TAG = "";

  @Override
  public long getExpiredTime() {
    // Always 0 here, because expiry comes from isExpired, which asks the inner ad.
    return 0;
  }

  public void setStaticNativeAd(BaseStaticNativeAd baseStaticAd) {
    mStaticNativeAd = baseStaticAd;
  }

  public void setStaticRewardAd(
      BaseStaticRewardAd mStaticRewardAd) {
    this.mStaticRewardAd = mStaticRewardAd;
  }

  public void setStaticInterstitialAd(
      BaseStaticInterstitialAd mStaticInterstitialAd) {
    this.mStaticInterstitialAd = mStaticInterstitialAd;
  }

  public void setStaticSplashAd(BaseStaticSplashAd mStaticSplashAd) {
    this.mStaticSplashAd = mStaticSplashAd;
  }

  public BaseStaticInterstitialAd getmStaticInterstitialAd() {
    return mStaticInterstitialAd;
  }

  /**
   * The interstitial ad is asked through getPlacementID, spelled differently from the other ad
   * types. The result is an empty string when no slot is set.
   */
  public String getPlacementId() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.getPlacementID();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.getPlacementId();
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.getPlacementId();
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.getPlacementId();
    }
    return "";
  }

  /**
   * Unlike most methods here, native is checked first. A wrapper holding both native and
   * interstitial ads routes the listener to the native ad only. Splash has no branch, so a
   * splash-only wrapper just stores the listener.
   */
  public void setEventListener(InterstitialEventListener eventListener) {
    this.wrapperEventListener = eventListener;
    if (mStaticNativeAd != null) {
      mStaticNativeAd.setNativeEventListener(eventListener);
    } else if (mStaticInterstitialAd != null) {
      mStaticInterstitialAd.setEventListener(eventListener);
    } else if (mStaticRewardAd != null) {
      mStaticRewardAd.setEventListener(eventListener);
    }
  }

  /**
   * Only interstitial and reward ads receive this listener, and interstitial wins if both are set.
   * Native or splash wrappers merely store it.
   */
  public void setRewardEventListener(RewardVideoEventListener eventListener) {
    this.rewardVideoEventListener = eventListener;
    if (mStaticInterstitialAd != null) {
      mStaticInterstitialAd.setEventListener(eventListener);
    } else if (mStaticRewardAd != null) {
      mStaticRewardAd.setEventListener(eventListener);
    }
  }

  /**
   * Uses the same native-first order as setEventListener. The download listener is not stored in
   * the wrapper, and splash ads never receive one.
   */
  public void setDownloadEventListener(final AdInstallListener downloadListener) {
    if (mStaticNativeAd != null) {
      mStaticNativeAd.setDownloadEventListener(downloadListener);
    } else if (mStaticInterstitialAd != null) {
      mStaticInterstitialAd.setDownloadEventListener(downloadListener);
    } else if (mStaticRewardAd != null) {
      mStaticRewardAd.setDownloadEventListener(downloadListener);
    }
  }

  public InterstitialEventListener getWrapperEventListener() {
    return this.wrapperEventListener;
  }

  public RewardVideoEventListener getRewardEventListener() {
    return this.rewardVideoEventListener;
  }

  @Override
  public boolean isExpired() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.isExpired();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.isExpired();
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.isExpired();
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.isExpired();
    }
    return false;
  }

  @Override
  public boolean isValidAd() {
    // Example: a native-only wrapper whose inner ad is neither expired nor destroyed is valid,
    // because native counts as loaded. With no slot set, isAdLoaded is false, so the result is
    // false.
    return isAdLoaded() && !isExpired() && !isDestroyed();
  }


  public boolean isDestroyed() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.isDestroyed();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.isDestroyed();
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.isDestroyed();
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.isDestroyed();
    }
    return false;
  }

  /**
   * Destroys only the first non-null slot. The reference stays in place, so isDestroyed keeps
   * asking the same ad afterwards.
   */
  public void destroy() {
    if (mStaticInterstitialAd != null) {
      mStaticInterstitialAd.destroy();
    } else if (mStaticRewardAd != null) {
      mStaticRewardAd.destroy();
    } else if (mStaticNativeAd != null) {
      mStaticNativeAd.destroy();
    } else if (mStaticSplashAd != null) {
      mStaticSplashAd.destroy();
    }
  }

  @Override
  public int getWeight() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.getWeight();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.getWeight();
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.getWeight();
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.getWeight();
    }
    // -1 signals that no slot is set.
    return -1;
  }

  public boolean isAdLoaded() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.isAdLoaded();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.isAdLoaded();
    } else if (mStaticNativeAd != null) {
      // Native and splash ads count as loaded once they are set.
      return true;
    } else if (mStaticSplashAd != null) {
      return true;
    }
    return false;
  }

  public boolean isDisplayed() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.isDisplayed();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.isDisplayed();
    } else if (mStaticNativeAd != null) {
      // Native ads report display through their recorded-impression flag instead of an isDisplayed
      // method.
      return mStaticNativeAd.isRecordedImpression();
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.isDisplayed();
    }
    return false;
  }

  public boolean isClicked() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.isClicked();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.isClicked();
    } else if (mStaticNativeAd != null) {
      // For native ads, clicks come from the recorded-click flag.
      return mStaticNativeAd.isRecordedClicked();
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.isClicked();
    }
    return false;
  }

  /**
   * Native ads have no branch, so show does nothing for a native-only wrapper. A splash ad's show
   * receives null for its parameter.
   */
  public void show() {
    if (mStaticInterstitialAd != null) {
      mStaticInterstitialAd.show();
    } else if (mStaticRewardAd != null) {
      mStaticRewardAd.show();
    } else if (mStaticSplashAd != null) {
      mStaticSplashAd.show(null);
    }
  }

  /**
   * These tag getters read public fields of the inner ad directly and fall back to an empty
   * string.
   */
  public String getSourceTypeTag() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.sourceTypeTag;
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.sourceTypeTag;
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.sourceTypeTag;
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.sourceTypeTag;
    }
    return "";
  }

  public String getSourceTag() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.sourceTag;
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.sourceTag;
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.sourceTag;
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.sourceTag;
    }
    return "";
  }

  public String getSampleClassName() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.sampleClassName;
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.sampleClassName;
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.sampleClassName;
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.sampleClassName;
    }
    return "";
  }

  public String getUnitId() {
    if (mStaticInterstitialAd != null) {
      return mStaticInterstitialAd.getUnitId();
    } else if (mStaticRewardAd != null) {
      return mStaticRewardAd.getUnitId();
    } else if (mStaticNativeAd != null) {
      return mStaticNativeAd.getUnitId();
    } else if (mStaticSplashAd != null) {
      return mStaticSplashAd.getUnitId();
    }
    return "";
  }
}
