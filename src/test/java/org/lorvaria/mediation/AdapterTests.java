package org.lorvaria.mediation;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.lorvaria.mediation.bean.AdSize;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adstub.StandIn;

/**
 * What the mediation tests share: load through the app's mediation API for a position with a
 * default strategy ("parseTag:placementId"), show in an activity, click the ad, and the answers and
 * events heard.
 */
public final class AdapterTests {
    /** Events heard by the app's listeners, in order. */
    public final List<String> events = new ArrayList<>();
    public Object loaded;
    public AdErrorCode error;

    /** Whether the last ad loaded came from the cache; the count of network requests heard. */
    public boolean fromCache;
    public int requests;

    public AdapterTests() {
        app();
    }

    /** This test's application, with the mediation SDK on it (see MediationTestSupport.app). */
    public static Application app() {
        try {
            return MediationTestSupport.app();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        try {
            MediationTestSupport.waitFor(condition);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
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

    private void heard(Object ad, boolean isCache) {
        loaded = ad;
        fromCache = isCache;
    }

    /** A native loader of the position, its answers heard here. */
    public NativeAdLoader nativeLoader(String positionId, String strategy, NativeAdOptions options) {
        NativeAdLoader loader = new NativeAdLoader(app(), positionId, strategy, options);
        loader.setAdListener(new NativeAdListener() {
            @Override public void onAdLoaded(NativeAd ad, boolean isCache) { heard(ad, isCache); }
            @Override public void onAdFail(AdErrorCode errorCode, AdOrder adData) { error = errorCode; }
            @Override public void onRealRequest(AdOrder adData) { requests++; }
        });
        return loader;
    }

    public NativeAdLoader nativeLoader(String positionId, String strategy) {
        return nativeLoader(positionId, strategy, new NativeAdOptions.Builder(AdSize.NATIVE_TYPE_156_100).build());
    }

    public NativeAd loadNative(String positionId, String strategy) {
        nativeLoader(positionId, strategy).load();
        awaitResult();
        return (NativeAd) loaded;
    }

    public NativeAd loadNative(String strategy, NativeAdOptions options) {
        nativeLoader("unit-" + strategy, strategy, options).load();
        awaitResult();
        return (NativeAd) loaded;
    }

    public NativeAd loadNative(String strategy) {
        return loadNative("unit-" + strategy, strategy);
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

    /** Loads a native ad and binds it into the app's ad frame (see show); returns the frame. */
    public FrameLayout showNative(String strategy) {
        NativeAd ad = loadNative(strategy);
        assertNotNull("load failed: " + error, ad);
        return show(ad);
    }

    public InterstitialAd loadInterstitial(String strategy) {
        return loadInterstitial("unit-" + strategy, strategy);
    }

    public InterstitialAd loadInterstitial(String positionId, String strategy) {
        InterstitialAd ad = new InterstitialAd(app(), positionId, strategy,
                new InterstitialAdOptions.Builder(AdSize.BANNER_TYPE_320_50).build());
        ad.setAdListener(new InterstitialAdListener() {
            @Override public void onAdLoaded(InterstitialAd a, boolean isCache) { heard(a, isCache); }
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
        return loadReward("unit-" + strategy, strategy);
    }

    public RewardVideoAd loadReward(String positionId, String strategy) {
        startReward(positionId, strategy);
        awaitResult();
        return (RewardVideoAd) loaded;
    }

    /** Starts the reward load; the answer is heard later (see awaitResult). */
    public void startReward(String positionId, String strategy) {
        RewardVideoAd ad = new RewardVideoAd(app(), positionId, strategy,
                new RewardAdOptions.Builder(AdSize.TYPE_FULL_SCREEN).build());
        ad.setAdListener(new RewardAdListener() {
            @Override public void onAdLoaded(RewardVideoAd a, boolean isCache) { heard(a, isCache); }
            @Override public void onAdFail(AdErrorCode errorCode, AdOrder adData) { error = errorCode; }
            @Override public void onRealRequest(AdOrder adData) { }
        });
        ad.load();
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
        return loadSplash("unit-" + strategy, strategy, container);
    }

    public SplashAd loadSplash(String positionId, String strategy, FrameLayout container) {
        SplashAd ad = new SplashAd(app(), positionId, strategy, container,
                new SplashAdOptions.Builder(AdSize.TYPE_FULL_SCREEN).build());
        ad.setAdListener(new SplashAdListener() {
            @Override public void onAdLoaded(SplashAd a, boolean isCache) { heard(a, isCache); }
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
     * and closes it; returns the activity it showed in.
     */
    public Activity showClickAndClose(InterstitialAd ad) {
        Activity host = host();
        ad.setEventListener(interstitialEvents());
        ad.showAd();
        idle();
        Intent started = shadowOf(app()).peekNextStartedActivity();
        Activity shownIn = started == null ? host : startedActivity();
        clickAndClose(shownIn);
        return shownIn;
    }

    /** Shows the loaded reward video from a new activity in front, clicks it and closes it. */
    public void showClickAndClose(RewardVideoAd ad) {
        Activity host = host();
        ad.setRewardAdEventListener(rewardEvents());
        ad.show();
        idle();
        clickAndClose(host);
    }

    /** Loads an interstitial, shows, clicks and closes it; returns the events heard. */
    public List<String> showInterstitial(String strategy) {
        InterstitialAd ad = loadInterstitial(strategy);
        assertNotNull("load failed: " + error, ad);
        showClickAndClose(ad);
        return events;
    }

    /** Loads a reward video, shows, clicks and closes it; returns the events heard. */
    public List<String> showReward(String strategy) {
        RewardVideoAd ad = loadReward(strategy);
        assertNotNull("load failed: " + error, ad);
        showClickAndClose(ad);
        return events;
    }
}
