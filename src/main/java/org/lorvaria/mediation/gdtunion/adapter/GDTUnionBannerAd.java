/*
 * Adapts a com.qq.e BannerView to the mediation framework's native-ad pipeline. loadAd creates a
 * loader and starts it. The loader's onHulkAdLoad checks the placement id, the app key and a
 * current Activity in that order, failing with a separate ErrorCode for each, before it builds a
 * BannerView, attaches the listener and loads it. The SDK listener turns no-ad into fail and a
 * received ad into succeed. onHulkAdSucceed wraps the view in GDTUnionStaticBannerAd, and click
 * and exposure callbacks reach that wrapper only after it exists.
 */
package org.lorvaria.mediation.gdtunion.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.AbstractNativeAdLoader;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.gdtunion.uitls.GDTHelper;

@SuppressLint("LongLogTag")
public class GDTUnionBannerAd extends BaseCustomNetWork<NativeRequestParameter, CustomEventNativeListener> {
  private static final String TAG = "Hulk.GDTUnionBannerAd";
  private static final boolean DEBUG = false;

  /**
   * Holds only the latest loader, because each loadAd replaces it, so destroy reaches just the
   * most recent request. It is null until loadAd first runs.
   */
  private GDTUnionBannerAdLoaer mGDTUnionBannerAdLoaer;

  @Override
  public void init(Context context) {
    super.init(context);
  }

  @Override
  public void destroy() {
    // Calling destroy before any loadAd does nothing.
    if (mGDTUnionBannerAdLoaer != null) {
      mGDTUnionBannerAdLoaer.destroy();
    }
  }

  /**
   * Support is decided by whether the SDK's BannerView class loads by name. Throwable is caught so
   * that a missing class or a linkage error gives false instead of crashing.
   */
  @Override
  public boolean isSupport() {
    Class cls = null;
    try {
      cls = Class.forName("com.qq.e.ads.banner.BannerView");
    } catch (Throwable e) {
      cls = null;
    }

    return cls != null;
  }

  @Override
  public void loadAd(Context context, NativeRequestParameter adParams, CustomEventNativeListener adLoadListener) {
    mGDTUnionBannerAdLoaer = new GDTUnionBannerAdLoaer(context, adParams, adLoadListener);
    mGDTUnionBannerAdLoaer.load();
  }

  @Override
  public String getSourceParseTag() {
    return "txb";
  }

  @Override
  public String getSourceTag() {
    return "tx";
  }

  /**
   * Owns one BannerView per request, plus the wrapper that is built once the view reports a
   * received ad.
   */
  static class GDTUnionBannerAdLoaer extends AbstractNativeAdLoader<BannerView> {
    /**
     * Set only in onHulkAdSucceed. Until then, clicks and exposures from the SDK are dropped by
     * the null checks in the listener.
     */
    private GDTUnionStaticBannerAd mGDTUnionBannerNativeAd;
    private BannerView mBannerView;

    /**
     * One listener instance serves the single BannerView this loader creates.
     */
    AbstractBannerADListener abstractBannerADListener = new AbstractBannerADListener() {
      @Override
      public void onNoAD(AdError adError) {
        // The SDK error is mapped through GDTHelper, and its numeric code is passed again as the
        // second argument to fail.
        AdErrorCode errorCode = GDTHelper.getErrorCode(adError);
        fail(errorCode, errorCode.code);
      }

      @Override
      public void onADReceiv() {
        // This callback carries no view, so it passes the field set in loadBannerAd.
        succeed(mBannerView);
      }

      @Override
      public void onADClicked() {
        super.onADClicked();

        // The null check covers a click that arrives before onHulkAdSucceed has built the wrapper.
        if (mGDTUnionBannerNativeAd != null) {
          mGDTUnionBannerNativeAd.notifyAdClicked();
        }
      }

      @Override
      public void onADClosed() {
        super.onADClosed();
      }

      @Override
      public void onADOpenOverlay() {
        super.onADOpenOverlay();
      }

      @Override
      public void onADCloseOverlay() {
        super.onADCloseOverlay();
      }

      @Override
      public void onADExposure() {
        super.onADExposure();

        // An exposure counts as the framework's impression, but only once the wrapper exists.
        if (mGDTUnionBannerNativeAd != null) {
          mGDTUnionBannerNativeAd.notifyAdImpressed();
        }
      }

      @Override
      public void onADLeftApplication() {
        super.onADLeftApplication();
      }
    };

    private Context mContext;

    public GDTUnionBannerAdLoaer(
        Context context, NativeRequestParameter adParams, CustomEventNativeListener adLoadListener) {
      super(context, adParams, adLoadListener);

      mContext = context;
    }

    @Override
    public void onHulkAdLoad() {
      // TextUtils.isEmpty treats null and "" alike. Either one fails with PLACEMENTID_EMPTY before
      // any SDK object is created.
      if (TextUtils.isEmpty(placementId)) {
        AdErrorCode errorCode = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code,
            ErrorCode.PLACEMENTID_EMPTY.message);
        fail(errorCode, errorCode.code);
        return;
      }

      loadBannerAd(placementId);
    }

    @Override
    public BaseStaticNativeAd<BannerView> onHulkAdSucceed(BannerView bannerView) {
      // Keeping the wrapper in a field lets the listener forward clicks and impressions to it.
      mGDTUnionBannerNativeAd = new GDTUnionStaticBannerAd(mContext, this, bannerView);
      return mGDTUnionBannerNativeAd;
    }

    @Override
    public void onHulkAdDestroy() {
      // The wrapper is destroyed first, then the loader's own view. The field is nulled so that a
      // repeated call skips the view.
      if (mGDTUnionBannerNativeAd != null) {
        mGDTUnionBannerNativeAd.onDestroy();
      }

      if (mBannerView != null) {
        mBannerView.destroy();
        mBannerView = null;
      }
    }

    @Override
    public HulkAdType onHulkAdStyle() {
      return HulkAdType.TYPE_BANNER_320X50;
    }

    /**
     * 加载 Banner 广告.
     */
    private void loadBannerAd(String unionPlacementId) {
      // The app key comes from GDTHelper and the Context, not from the request. If it is empty the
      // load stops with APPKEY_EMPTY.
      String appkey = GDTHelper.getAppKey(mContext);
      if (TextUtils.isEmpty(appkey)) {
        AdErrorCode errorCode = new AdErrorCode(ErrorCode.APPKEY_EMPTY.code, ErrorCode.APPKEY_EMPTY.message);
        fail(errorCode, errorCode.code);
        return;
      }

      // BannerView is built from an Activity rather than the stored Context, so the current one is
      // taken from ActivityLifecycleManager. When none is available the load fails with
      // ACTIVITY_EMPTY.
      Activity activity = ActivityLifecycleManager.getInstance().getActivity();
      if (activity == null) {
        AdErrorCode errorCode = new AdErrorCode(ErrorCode.ACTIVITY_EMPTY.code, ErrorCode.ACTIVITY_EMPTY.message);
        fail(errorCode, errorCode.code);
        return;
      }

      this.mBannerView = new BannerView(activity, ADSize.BANNER, appkey, unionPlacementId);

      // Refresh is set only for a positive mAdRefresh. Zero or a negative value leaves the SDK
      // default in place.
      if (mAdRefresh > 0) {
        mBannerView.setRefresh(mAdRefresh);
      }
      // The listener is attached before loadAD so that no early callback is missed.
      mBannerView.setADListener(abstractBannerADListener);
      mBannerView.loadAD();
    }

    @Override
    public boolean onHulkAdError(AdErrorCode adError) {
      return false;
    }

    /**
     * Carries the loaded BannerView into the framework's static native-ad type and places it into
     * the host layout.
     */
    static class GDTUnionStaticBannerAd extends BaseStaticNativeAd<BannerView> {
      private BannerView mBannerView;

      private Context mContext;

      public GDTUnionStaticBannerAd(
          Context context, AbstractNativeAdLoader<BannerView> loader, BannerView bannerNativeAdData) {
        super(context, loader, bannerNativeAdData);

        this.mBannerView = bannerNativeAdData;
        this.mContext = context;
      }

      @Override
      protected void onPrepare(NativeStaticViewHolder prepareParams, List<View> clickViews) {
        // Does nothing unless both the banner and mainView are present. Otherwise it empties
        // mainView and puts the banner in as its only child.
        if (mBannerView != null && prepareParams.mainView != null) {
          prepareParams.mainView.removeAllViews();
          prepareParams.mainView.addView(mBannerView);
        }
      }

      @Override
      protected void onDestroy() {
        if (mBannerView != null) {
          mBannerView.destroy();
        }
      }

      @Override
      public void setContentNative(BannerView bannerNativeAdData) {
        // Content is marked as banner-only, with no text or images. The argument is not read.
        new NativeContentBuilder(this)
            .setBanner(true)
            .setNative(false)
            .build();
      }

      @Override
      public void showDislikeDialog() {
      }
    }
  }
}
