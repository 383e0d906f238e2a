/*
 * Public handle for a reward placement that splits its work between a loader and a loaded wrapper.
 * The constructor creates a RewardAdLoaderMgr and registers this handle with it; load,
 * setAdListener and isLoading go to that loader. State queries, event listeners and show() go to
 * the BaseStaticaAdsWrapper attached through setBaseStaticRewardAdWapper. Until a wrapper is
 * attached, queries return fixed defaults and setters and show() do nothing. show() picks its
 * display path by which of the wrapper's ad fields is non-null.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.content.Intent;

import org.lorvaria.mediation.core.base.AdBaseLoaderApi;
import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.core.wrapperads.InterstitialAdActivity;
import org.lorvaria.mediation.core.wrapperads.NativeAdActivity;
import org.lorvaria.mediation.core.wrapperads.SplashAdActivity;
import org.lorvaria.mediation.core.wrapperads.WrapperAdsBridge;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.RewardAdListener;
import org.lorvaria.mediation.listener.RewardVideoEventListener;
import org.lorvaria.mediation.loader.RewardAdLoaderMgr;

public class RewardVideoAd extends BaseWrapperAd implements AdBaseLoaderApi<RewardAdListener> {

    private static final String TAG = "Hulk.RewardVideoAd";
    private static final boolean DEBUG = false;

    /**
     * Set to null by cancel(); after that this handle cannot load again.
     */
    private RewardAdLoaderMgr mRewardAdLoaderMgr;
    /**
     * Stays null until setBaseStaticRewardAdWapper is called; destroy() does not clear it.
     */
    private BaseStaticaAdsWrapper mBaseStaticWrapperAd;

    public RewardVideoAd(Context context, String placementId, String unitId, RewardAdOptions options) {
        mRewardAdLoaderMgr = new RewardAdLoaderMgr(context, placementId, unitId, options);
        mRewardAdLoaderMgr.setRewardVideoAd(this);
    }

    /**
     * A listener passed before a wrapper is attached is dropped, not queued, so call this after
     * the wrapper exists.
     */
    public void setRewardAdEventListener(RewardVideoEventListener rewardEventListener) {
        if (mBaseStaticWrapperAd != null) {
            mBaseStaticWrapperAd.setRewardEventListener(rewardEventListener);
        }
    }

    public boolean isClicked() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isClicked();
        }
        return false;
    }

    public boolean isDestroyed() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isDestroyed();
        }
        return false;
    }

    public boolean isImpressed() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isDisplayed();
        }
        return false;
    }

    @Override
    public void load() {
        // Does nothing if called after cancel(), which nulls the loader;
        // setAdListener and isLoading behave the same.
        if (mRewardAdLoaderMgr != null) {
            mRewardAdLoaderMgr.load();
        }
    }

    @Override
    public void setAdListener(RewardAdListener rewardAdListener) {
        if (mRewardAdLoaderMgr != null) {
            mRewardAdLoaderMgr.setAdListener(rewardAdListener);
        }
    }

    @Override
    public boolean isLoading() {
        return mRewardAdLoaderMgr != null && mRewardAdLoaderMgr.isLoading();
    }

    @Override
    public void destroy() {
        if (mBaseStaticWrapperAd != null) {
            mBaseStaticWrapperAd.destroy();
        }
    }

    /**
     * destroy() only tears down the attached wrapper, while this stops the loader and drops the
     * reference; each call touches a different object, so tearing down both sides takes both
     * calls.
     */
    public void cancel() {
        if (mRewardAdLoaderMgr != null) {
            mRewardAdLoaderMgr.destroy();
            mRewardAdLoaderMgr = null;
        }
    }

    public boolean isAdLoaded() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isAdLoaded();
        }
        return false;
    }

    public boolean isAdClicked() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isClicked();
        }
        return false;
    }

    /**
     * With no wrapper attached, isDestryed, isDisplayed and isExpired all report true, so a handle
     * with nothing loaded reads as unusable.
     */
    public boolean isDestryed() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isDestroyed();
        }
        return true;
    }

    public boolean isDisplayed() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isDisplayed();
        }
        return true;
    }

    /**
     * Checks the wrapper's ad fields in a fixed order, reward, interstitial, native, splash, and
     * uses the first non-null one; if all are null nothing happens. Reward ads, and interstitials
     * whose source type equals the tag checked below, show themselves. Every other case is stored
     * in WrapperAdsBridge under its placement id and shown by a dedicated activity.
     */
    public void show() {
        if (mBaseStaticWrapperAd != null) {
            if (mBaseStaticWrapperAd.mStaticRewardAd != null) {
                mBaseStaticWrapperAd.show();
            } else if (mBaseStaticWrapperAd.mStaticInterstitialAd != null) {
                if (getSourceType().equals("kw1")) {
                    mBaseStaticWrapperAd.mStaticInterstitialAd.show();
                } else {
                    //这里统一去InterstitialAdActivity 进行展示，有需要的单独处理
                    WrapperAdsBridge.put(mBaseStaticWrapperAd.getPlacementId(), mBaseStaticWrapperAd);
                    // The wrapper must be in WrapperAdsBridge before the activity starts, because
                    // the intent carries only the placement id in the "placementId" extra.
                    // FLAG_ACTIVITY_NEW_TASK is set because the activity is started from the SDK's
                    // stored context rather than from an Activity, which Android requires.
                    Intent intent = new Intent(HulkMediationSDK.getContext(), InterstitialAdActivity.class);
                    intent.setAction("inner_action");
                    intent.putExtra("placementId", mBaseStaticWrapperAd.getPlacementId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // A failed start is swallowed, so show() gives the caller no signal that
                        // nothing appeared.
                        HulkMediationSDK.getContext().startActivity(intent);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            } else if (mBaseStaticWrapperAd.mStaticNativeAd != null) {
                //这里统一去NativeAdActivity 进行展示，有需要的单独处理
                WrapperAdsBridge.put(mBaseStaticWrapperAd.getPlacementId(), mBaseStaticWrapperAd);
                NativeAdActivity.releaseView();
                Intent intent = new Intent(HulkMediationSDK.getContext(), NativeAdActivity.class);
                intent.setAction("inner_action");
                intent.putExtra("placementId", mBaseStaticWrapperAd.getPlacementId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    HulkMediationSDK.getContext().startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
            } else if (mBaseStaticWrapperAd.mStaticSplashAd != null) {
                //这里统一去SplashAdActivity 进行展示，有需要的单独处理
                WrapperAdsBridge.put(mBaseStaticWrapperAd.getPlacementId(), mBaseStaticWrapperAd);
                Intent intent = new Intent(HulkMediationSDK.getContext(), SplashAdActivity.class);
                intent.setAction("inner_action");
                intent.putExtra("placementId", mBaseStaticWrapperAd.getPlacementId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    HulkMediationSDK.getContext().startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Returns the empty string, not null, when no wrapper is attached; the sample class name,
     * placement id and unit id getters follow the same rule.
     */
    @Override
    public String getSource() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getSourceTag();
        }
        return "";
    }

    @Override
    public String getSourceType() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getSourceTypeTag();
        }
        return "";
    }

    public String getSampleClassName() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getSampleClassName();
        }
        return "";
    }

    public String getPlacementId() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getPlacementId();
        }
        return "";
    }

    public String getUnitId() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getUnitId();
        }
        return "";
    }

    /**
     * The only place the wrapper is set; passing null puts the handle back on its no-wrapper
     * defaults.
     */
    public void setBaseStaticRewardAdWapper(BaseStaticaAdsWrapper baseStaticRewardAdWapper) {
        mBaseStaticWrapperAd = baseStaticRewardAdWapper;
    }

    public boolean isExpired() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isExpired();
        }
        return true;
    }

    public void setDownloadEventListener(AdInstallListener rewardDownloadListener) {
        if (mBaseStaticWrapperAd != null) {
            mBaseStaticWrapperAd.setDownloadEventListener(rewardDownloadListener);
        }
    }
}
