/*
 * onCreate runs once per process and starts everything in one fixed order. It first hands the
 * context to the global holders, then installs a logger recorder and starts each SDK in turn. The
 * locker SDK gets its DevicePerformance callback before its init call. The popup SDK, started
 * last, gets PopupCallback for its buttons. The savior SDK's gotoLocker opens the locker screen,
 * tagged "savior", only while the locker is enabled.
 */
package com.welrerel.cwbygo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taldario.locker.sdk.LockerActivity;
import com.taldario.locker.sdk.SmartLockerSDK;

import java.util.Arrays;

import org.alremex.popkuplib.PopupSdk;
import org.cylato.recommend.cloudv5.SqcardCloudV5;
import org.elrotec.Odin;
import org.lorvaria.mediation.openapi.HulkConfiguration;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.obvabex.common.XalContext;
import org.uma.GlobalContext;
import org.wellefen.libumeng.UmengWrapper;
import org.wellefen.libumeng.UmengWrapperConfig;
import org.zalronor.crash.HeraCrash;
import org.zalnonor.library.SaviorSdk;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * The app's start: hands the app context to the base library, then sets each SDK of the tree going
 * with what it asks of its host.
 */
public class MainApplication extends Application {
    /** The ad network adapters in the build, set going by the mediation SDK's init. */
    static final String[] AD_SOURCES = {
            "org.lorvaria.mediation.admob.adapter.AdmobRewardAd",
            "org.lorvaria.mediation.baidu.adapter.BaiduNativeExpressAd",
            "org.lorvaria.mediation.gdtunion.adapter.GDTUnionBannerAd",
            "org.lorvaria.mediation.inmobi.adapter.InmobiBanner",
            "org.lorvaria.mediation.inmobi.adapter.InmobiInterstitial",
            "org.lorvaria.mediation.inmobi.adapter.InmobiNative",
            "org.lorvaria.mediation.inmobi.adapter.InmobiRewardAd",
            "org.lorvaria.mediation.inmobi.adapter.InmobiSplash",
            "org.lorvaria.mediation.kwad.adapter.KwadDrawNativeVideoAd",
            "org.lorvaria.mediation.kwad.adapter.KwadInterstitialAd",
            "org.lorvaria.mediation.kwad.adapter.KwadNativeAd",
            "org.lorvaria.mediation.kwad.adapter.KwadNativeExpressAd",
            "org.lorvaria.mediation.kwad.adapter.KwadRewardAd",
            "org.lorvaria.mediation.mtl.adapter.MTLInterstitialAd",
            "org.lorvaria.mediation.mtl.adapter.MTLInterstitialVideoAd",
            "org.lorvaria.mediation.mtl.adapter.MTLRewardAd",
            "org.lorvaria.mediation.pangolin.adapter.PangolinInterstitialAd",
            "org.lorvaria.mediation.pangolin.adapter.PangolinNativeDrawAd",
            "org.lorvaria.mediation.pangolin.adapter.PangolinNativeDrawExpressAd",
            "org.lorvaria.mediation.sigmob.adapter.SigmobInterstitialAd",
            "org.lorvaria.mediation.sigmob.adapter.SigmobRewardAd",
            "org.lorvaria.mediation.ssp.MeiShuInterstitial",
            "org.lorvaria.mediation.ssp.MeiShuSplashNative",
            "org.lorvaria.mediation.ssp.MeishuReward"
    };

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setContext(this);
        XalContext.init(this);
        ProxyAlexLogger.init(new AlexEventRecorder());
        HeraCrash.init();
        UmengWrapper.initUMSdk(new UmengWrapperConfig(getPackageName()));
        Odin.init(this);
        SaviorSdk.init(this, new SaviorSdk.ISavior() {
            @Override
            public void gotoLocker() {
                // Checked on every call, so turning the locker off later stops these launches
                // without running init again.
                if (SmartLockerSDK.isEnabled(MainApplication.this)) {
                    LockerActivity.startLocker(MainApplication.this, "savior");
                }
            }
        });
        SqcardCloudV5.init(this);
        // The adapter array is passed as a fixed-size list, and the SDK receives the adapters only
        // as class-name strings.
        HulkMediationSDK.init(this, new HulkConfiguration.Builder()
                .setAdSourceListToInit(Arrays.asList(AD_SOURCES))
                .setAppName(getString(R.string.app_name))
                .build());
        // The callback is set before SmartLockerSDK.init.
        SmartLockerSDK.setPerformanceCallback(new DevicePerformance(this));
        SmartLockerSDK.init(this, "locker_cards");
        PopupSdk.init(new PopupCallback());
    }

    /**
     * The unlock popup's buttons. The app has no clean or boost screen; "main" opens the launcher.
     */
    static class PopupCallback implements PopupSdk.ICallback {
        @Override
        public boolean gotoClean(Context context, boolean dismiss) {
            // Opens nothing and returns false; none of the three methods reads the dismiss flag.
            return false;
        }

        @Override
        public boolean gotoBoost(Context context, boolean dismiss) {
            return false;
        }

        @Override
        public boolean gotoMain(Context context, boolean dismiss) {
            // This app's launcher intent. It is null when the package has no launcher activity,
            // and then nothing starts and false is returned.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return false;
            }
            // NEW_TASK is needed because the context may not be an activity; starting an activity
            // from a non-activity context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }
}
