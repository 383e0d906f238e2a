/*
 * Hosts the lock screen pages in a ViewPager and tracks in static fields whether a lock was
 * requested, whether one exists and whether it is on screen, so other code can ask without holding
 * the activity. startLocker records a pending reason and launches the activity. onCreate and
 * onNewIntent turn that into the existing reason, and onResume clears the pending one and marks
 * the screen showing. Static power and screen events are posted to the main thread and passed to
 * every page of the live instance, found through a weak reference.
 */
package com.taldario.locker.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import org.obvabex.common.XalContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen: a pager of pages over the keyguard. The first page is empty, and sliding to it
 * unlocks: the screen finishes and sends {@link SmartLockerSDK#ACTION_UNLOCK}.
 */
public class LockerActivity extends Activity implements ViewPager.OnPageChangeListener,
        AbstractChargingView.ICreateFragmentListener {

    /**
     * Intent extra that carries the lock reason from startLocker into onCreate and onNewIntent.
     */
    private static final String EXTRA_REASON = "lock_reason";

    /** Reason of a lock screen asked for and not yet shown. */
    private static volatile String sLockPendingReason;
    /** Reason of the lock screen that exists (shown or hidden), until it is unlocked. */
    private static volatile String sLockExistingReason;
    /**
     * True between onResume and onPause of the live instance.
     */
    private static volatile boolean sShowing;
    /**
     * Held weakly so the static field does not keep a destroyed activity alive; read it through
     * current().
     */
    private static volatile WeakReference<LockerActivity> sActivity;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Per-visit flags: they are reset in onResume and sent with the page-leave report in onPause.
     */
    public boolean mAdShowed;
    public boolean mAdClicked;

    private final List<AbstractChargingView> mPages = new ArrayList<>();
    private ViewPager mViewPager;
    private int mMainPage;
    /**
     * Index of the page that got onPageShow but not yet onPageLeave, or -1 when there is none.
     */
    private int mCurrentPage = -1;

    static String getLockExistingReason() {
        return sLockExistingReason;
    }

    static String getLockPendingReason() {
        return sLockPendingReason;
    }

    static boolean isLockExistingButNotShowing() {
        // True when a lock reason is recorded but no instance is between onResume and onPause.
        return !TextUtils.isEmpty(sLockExistingReason) && !sShowing;
    }

    /**
     * Starts (or brings back) the lock screen, except while the new-user protection time after the
     * app's first use runs.
     */
    public static void startLocker(@NonNull Context context, @NonNull String reason) {
        // With a protection time P of 3600000 ms, a first use 1000000 ms ago returns without
        // launching; a P of zero or less turns the check off.
        long protect = LockerProp.getNewUserProtect();
        if (protect > 0 && System.currentTimeMillis() - XalContext.getFirstUseLauncherTime() < protect) {
            return;
        }
        // Set before the launch so getLockPendingReason reports it even before the activity
        // starts; onResume clears it.
        sLockPendingReason = reason;
        Intent intent = new Intent(context, LockerActivity.class);
        intent.putExtra(EXTRA_REASON, reason);
        // NEW_TASK lets a non-activity context start it; the other flags skip the transition and
        // keep the screen out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // A refused start is swallowed, and the pending reason stays set.
        try {
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    static void onPowerConnected() {
        // The call is posted to the main thread, so this returns before the pages are told.
        forEachPage(new PageCall() {
            @Override
            public void call(AbstractChargingView page) {
                page.onPowerConnected();
            }
        });
    }

    static void onPowerDisconnected() {
        forEachPage(new PageCall() {
            @Override
            public void call(AbstractChargingView page) {
                page.onPowerDisconnected();
            }
        });
    }

    static void onScreenOff() {
        forEachPage(new PageCall() {
            @Override
            public void call(AbstractChargingView page) {
                page.onScreenOff();
            }
        });
    }

    /** The shown page comes back with onResume. */
    static void onScreenOn() {
    }

    @AnyThread
    static void onWifiConnected() {
        // Unlike the other events, this calls the pages on the caller's thread and does not check
        // whether the activity is finishing.
        LockerActivity activity = current();
        if (activity != null) {
            for (AbstractChargingView page : activity.mPages) {
                page.onWifiConnected();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27; older versions get the same effect from the window
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locker);
        // Published before the pages are built so static events can find this instance; a newer
        // instance replaces an older one.
        sActivity = new WeakReference<>(this);
        takeReason(getIntent());

        // The slide page goes first, at index 0, so swiping back to it unlocks; mMainPage then
        // becomes 1.
        mPages.add(new ChargingSlideView(this));
        mMainPage = mPages.size();
        mPages.add(new ChargingView(this));
        // When the feed page is enabled, it goes last, at index 2.
        if (LockerProp.isLockerBaiduFeedEnable()) {
            mPages.add(new ChargingFeedView(this));
        }
        for (AbstractChargingView page : mPages) {
            page.setICreateFragmentListener(this);
        }
        mViewPager = findViewById(R.id.locker_view_pager);
        mViewPager.setAdapter(new ChargingViewAdapter(mPages));
        // The listener is added after this jump, so the initial page change fires no
        // onPageSelected.
        mViewPager.setCurrentItem(mMainPage, false);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat launch updates the reason and returns the pager to the main page.
        takeReason(intent);
        mViewPager.setCurrentItem(mMainPage, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sShowing = true;
        // The requested lock is now on screen, so it is no longer pending.
        sLockPendingReason = null;
        mAdShowed = false;
        mAdClicked = false;
        BatteryLockerConfig.getReporter().newPageShow().report();
        // Shows the pager's current page; showPage skips the page that is already current.
        showPage(mViewPager.getCurrentItem());
    }

    @Override
    protected void onPause() {
        super.onPause();
        sShowing = false;
        // Leaves the current page so that the next onResume shows it again.
        leavePage();
        BatteryLockerConfig.getReporter().newPageLeave(mAdShowed, mAdClicked ? "ad_click" : null).report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(this);
        for (AbstractChargingView page : mPages) {
            page.onDestroy();
        }
        // The statics are cleared only if they still point at this instance, since a newer
        // instance may have replaced it.
        if (current() == this) {
            sActivity = null;
            sShowing = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the shown page instead of closing the lock screen; with no page shown, it
        // does nothing.
        if (mCurrentPage >= 0) {
            mPages.get(mCurrentPage).onBackPress();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Landing on the slide page is the unlock gesture.
        if (mPages.get(position) instanceof ChargingSlideView) {
            unlock();
        } else {
            showPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** A link of the feed page: it opens in the browser, over an unlocked screen. */
    @Override
    public void createFragment(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignore) {
        }
        // Unlocks even if the browser could not be started.
        unlock();
    }

    /** Ends the lock: the screen goes and the app is told. */
    void unlock() {
        // This guard stops a second call, for example createFragment after onPageSelected, from
        // finishing or broadcasting twice.
        if (isFinishing()) {
            return;
        }
        sLockExistingReason = null;
        sLockPendingReason = null;
        finish();
        // setPackage limits the broadcast to receivers in this app.
        sendBroadcast(new Intent(SmartLockerSDK.ACTION_UNLOCK).setPackage(getPackageName()));
    }

    private void takeReason(Intent intent) {
        String reason = intent == null ? null : intent.getStringExtra(EXTRA_REASON);
        // An intent with no reason keeps the earlier reason.
        if (!TextUtils.isEmpty(reason)) {
            sLockExistingReason = reason;
        }
    }

    private void showPage(int position) {
        // Showing the page that is already current, or the slide page, does nothing.
        if (position == mCurrentPage || mPages.get(position) instanceof ChargingSlideView) {
            return;
        }
        // The old page gets onPageLeave first, so at most one page is shown at a time.
        leavePage();
        mCurrentPage = position;
        mPages.get(position).onPageShow();
    }

    private void leavePage() {
        if (mCurrentPage >= 0) {
            mPages.get(mCurrentPage).onPageLeave();
            mCurrentPage = -1;
        }
    }

    private static LockerActivity current() {
        // The volatile field is read once so the null check and get() use the same reference.
        WeakReference<LockerActivity> ref = sActivity;
        return ref == null ? null : ref.get();
    }

    private interface PageCall {
        void call(AbstractChargingView page);
    }

    /**
     * Posting to the main handler lets these methods be called from any thread; the instance is
     * looked up when the task runs, so events after finish are dropped.
     */
    private static void forEachPage(final PageCall call) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LockerActivity activity = current();
                if (activity != null && !activity.isFinishing()) {
                    for (AbstractChargingView page : activity.mPages) {
                        call.call(page);
                    }
                }
            }
        });
    }
}
