package org.lorvaria.mediation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.core.InnerSDKInit;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.listener.InterstitialAdListener;
import org.lorvaria.mediation.listener.InterstitialEventListener;
import org.lorvaria.mediation.listener.NativeAdListener;
import org.lorvaria.mediation.listener.NativeEventListener;
import org.lorvaria.mediation.listener.RewardAdListener;
import org.lorvaria.mediation.listener.RewardVideoEventListener;
import org.lorvaria.mediation.listener.SplashAdListener;
import org.lorvaria.mediation.listener.SplashEventListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.lorvaria.mediation.openapi.NativeViewBinder;
import org.lorvaria.mediation.openapi.RewardAdOptions;
import org.lorvaria.mediation.openapi.RewardTerm;
import org.lorvaria.mediation.openapi.RewardVideoAd;
import org.lorvaria.mediation.openapi.SplashAd;
import org.lorvaria.mediation.openapi.SplashAdOptions;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adstub.StandIn;

/**
 * What the per-network adapter tests share: load through the app's mediation API with a default
 * strategy ("parseTag:placementId"), show in an activity, click the ad, and the events heard.
 */
public final class AdapterTests {
    /** Events heard by the app's listeners, in order. */
    public final List<String> events = new ArrayList<>();
    public Object loaded;
    public AdErrorCode error;

    /**
     * The mediation inits once per process (its start thread cannot start twice), but each
     * Robolectric test has a new application: hands the mediation this test's application, as its
     * init does, when it still holds an earlier test's.
     */
    public AdapterTests() {
        if (HulkMediationSDK.getContext() != app()) {
            try {
                Field context = HulkMediationSDK.class.getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(null, app());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            InnerSDKInit.activityLifecycleCallbacks(app());
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the core also works on its own threads). */
    public static void await(BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (SystemClock.uptimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A resumed activity with an empty frame as content. */
    public static Activity host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    /** The activity the mediation started to show an ad, set going. */
    public static Activity startedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the full-screen ad a stand-in shows over the activity, then closes it. */
    public static void clickAndClose(Activity activity) {
        View root = activity.getWindow().getDecorView();
        View ad = root.findViewWithTag(StandIn.TAG_AD);
        assertNotNull("no full-screen ad shown", ad);
        ad.performClick();
        root.findViewWithTag(StandIn.TAG_CLOSE).performClick();
        idle();
    }

    /** Waits for the load's answer: loaded or error. */
    public void awaitResult() {
        await(() -> loaded != null || error != null);
    }

    public NativeAd loadNative(String strategy, NativeAdOptions options) {
        NativeAdLoader loader = new NativeAdLoader(app(), "unit-" + strategy, strategy, options);
        loader.setAdListener(new NativeAdListener() {
            @Override public void onAdLoaded(NativeAd ad, boolean isCache) { loaded = ad; }
            @Override public void onAdFail(AdErrorCode errorCode, AdOrder adData) { error = errorCode; }
            @Override public void onRealRequest(AdOrder adData) { }
        });
        loader.load();
        awaitResult();
        return (NativeAd) loaded;
    }

    public NativeAd loadNative(String strategy) {
        return loadNative(strategy, new NativeAdOptions.Builder(AdSize.NATIVE_TYPE_156_100).build());
    }

    /** Ids of the app's native ad views. */
    public static final int TITLE = View.generateViewId();
    public static final int TEXT = View.generateViewId();
    public static final int ICON = View.generateViewId();
    public static final int MEDIA = View.generateViewId();
    public static final int CTA = View.generateViewId();

    /**
     * Binds the native ad into the app's ad frame (one child holding title, text, icon, media and
     * call to action) in a resumed activity; returns the frame.
     */
    public FrameLayout show(NativeAd ad) {
        Activity activity = host();
        FrameLayout main = new FrameLayout(activity);
        LinearLayout content = new LinearLayout(activity);
        int[] ids = {TITLE, TEXT, ICON, MEDIA, CTA};
        for (int id : ids) {
            View view = id == ICON ? new ImageView(activity) : id == MEDIA ? new FrameLayout(activity) : new TextView(activity);
            view.setId(id);
            content.addView(view);
        }
        main.addView(content);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(main);
        ad.setNativeEventListener(new NativeEventListener() {
            @Override public void onAdImpressed() { events.add("impressed"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdDismissed() { events.add("dismissed"); }
        });
        ad.prepare(new NativeViewBinder.Builder(main).titleId(TITLE).textId(TEXT).iconImageId(ICON)
                .mediaViewId(MEDIA).callToActionId(CTA).build());
        idle();
        return main;
    }

    public InterstitialAd loadInterstitial(String strategy) {
        InterstitialAd ad = new InterstitialAd(app(), "unit-" + strategy, strategy,
                new InterstitialAdOptions.Builder(AdSize.BANNER_TYPE_320_50).build());
        ad.setAdListener(new InterstitialAdListener() {
            @Override public void onAdLoaded(InterstitialAd a, boolean isCache) { loaded = a; }
            @Override public void onAdFail(AdErrorCode errorCode, AdOrder adData) { error = errorCode; }
            @Override public void onRealRequest(AdOrder adData) { }
        });
        ad.load();
        awaitResult();
        return (InterstitialAd) loaded;
    }

    public InterstitialEventListener interstitialEvents() {
        return new InterstitialEventListener() {
            @Override public void onAdImpressed() { events.add("impressed"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdDismissed() { events.add("dismissed"); }
        };
    }

    public RewardVideoAd loadReward(String strategy) {
        RewardVideoAd ad = new RewardVideoAd(app(), "unit-" + strategy, strategy,
                new RewardAdOptions.Builder(AdSize.TYPE_FULL_SCREEN).build());
        ad.setAdListener(new RewardAdListener() {
            @Override public void onAdLoaded(RewardVideoAd a, boolean isCache) { loaded = a; }
            @Override public void onAdFail(AdErrorCode errorCode, AdOrder adData) { error = errorCode; }
            @Override public void onRealRequest(AdOrder adData) { }
        });
        ad.load();
        awaitResult();
        return (RewardVideoAd) loaded;
    }

    public RewardVideoEventListener rewardEvents() {
        return new RewardVideoEventListener() {
            @Override public void onAdImpressed() { events.add("impressed"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdDismissed() { events.add("dismissed"); }
            @Override public void onRewarded(RewardTerm term) { events.add("rewarded"); }
        };
    }

    /** Loads a splash ad into a frame of a resumed activity. */
    public SplashAd loadSplash(String strategy, FrameLayout container) {
        SplashAd ad = new SplashAd(app(), "unit-" + strategy, strategy, container,
                new SplashAdOptions.Builder(AdSize.TYPE_FULL_SCREEN).build());
        ad.setAdListener(new SplashAdListener() {
            @Override public void onAdLoaded(SplashAd a, boolean isCache) { loaded = a; }
            @Override public void onAdFail(AdErrorCode errorCode, AdOrder adData) { error = errorCode; }
            @Override public void onRealRequest(AdOrder adData) { }
        });
        ad.load();
        awaitResult();
        return (SplashAd) loaded;
    }

    public SplashEventListener splashEvents() {
        return new SplashEventListener() {
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdImpressed() { events.add("impressed"); }
            @Override public void onAdSkip() { events.add("skipped"); }
            @Override public void onAdTimeOver() { events.add("timeover"); }
        };
    }

    /**
     * Shows the loaded interstitial the way the app does, from a new activity in front, clicks it
     * and closes it.
     */
    public void showClickAndClose(InterstitialAd ad) {
        Activity host = host();
        ad.setEventListener(interstitialEvents());
        ad.showAd();
        idle();
        Intent started = shadowOf(app()).peekNextStartedActivity();
        clickAndClose(started == null ? host : startedActivity());
    }

    /** Shows the loaded reward video from a new activity in front, clicks it and closes it. */
    public void showClickAndClose(RewardVideoAd ad) {
        Activity host = host();
        ad.setRewardAdEventListener(rewardEvents());
        ad.show();
        idle();
        clickAndClose(host);
    }
}
