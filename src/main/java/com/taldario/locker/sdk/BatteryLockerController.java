/*
 * Singleton that turns system events into lock-screen requests. The core monitor reports power and
 * battery events through the IBatteryMonitorCallBack methods, while screen, call, wifi,
 * user-present and background-job events arrive through the other methods. Each may ask
 * LockerActivity to show the locker with a reason string, but innerCreateLocker drops the request
 * during a call or an alarm. Whether monitoring runs at all follows the flag passed to
 * beatBatteryHeartbeatBag.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

class BatteryLockerController implements IBatteryMonitorCallBack {

    private static BatteryLockerController sInstance;

    private final BatteryLockerCoreMonitor mMonitor = new BatteryLockerCoreMonitor();

    private final Context mContext;

    private BatteryLockerController(@NonNull Context context) {
        // Keeps the application context, so the singleton does not hold on to whatever Activity or
        // service first asked for it.
        mContext = context.getApplicationContext();
    }

    public static BatteryLockerController getInstance(@NonNull Context context) {
        // Double-checked creation: the context of the first caller builds the instance, and
        // contexts passed by later callers are ignored.
        if (sInstance == null) {
            synchronized (BatteryLockerController.class) {
                if (sInstance == null) {
                    sInstance = new BatteryLockerController(context);
                }
            }
        }

        return sInstance;
    }

    public void beatBatteryHeartbeatBag(@NonNull Context context) {
        beatBatteryHeartbeatBag(BatteryLockerConfig.isLockerEnabled(context));
    }

    void beatBatteryHeartbeatBag(boolean isLockerEnabled) {
        if (isLockerEnabled) {
            mMonitor.start();
        } else {
            mMonitor.stop();
        }
    }

    public boolean isLocked() {
        // Reports locked when LockerActivity has either an existing or a pending lock reason; null
        // and empty strings both count as no reason.
        boolean existLocker = !TextUtils.isEmpty(LockerActivity.getLockExistingReason());
        boolean pendingLocker = !TextUtils.isEmpty(LockerActivity.getLockPendingReason());
        return existLocker || pendingLocker;
    }

    @Override
    public void onPowerConnected() {
        // The locker is raised on plug-in only when charging locker is enabled, but LockerActivity
        // is told about the connection either way.
        if (LockerProp.isChargingLockerEnabled()) {
            innerCreateLocker("power_connected");
        }

        LockerActivity.onPowerConnected();
    }

    @Override
    public void onPowerDisConnected() {
        LockerActivity.onPowerDisconnected();
    }

    public void onCallEnd() {
        // After a call, the locker is requested again with the reason it had, so one hidden by the
        // call returns; an empty reason means nothing was locked.
        String reason = LockerActivity.getLockExistingReason();
        if (!TextUtils.isEmpty(reason)) {
            innerCreateLocker(reason);
        }
    }

    public void onCallIncoming() {
        /* nothing to do */
    }

    @Override
    public void onBatteryChanged() {
        /* nothing to do */
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    void onBackgroundAssistJob() {
        mMonitor.onBackgroundAssistJob();
    }

    void onScreenOnOrOff(boolean on, boolean ignoreLocker) {
        // Screen off always requests a locker tagged screen_off, still subject to the call and
        // alarm check in innerCreateLocker.
        if (!on) {
            innerCreateLocker("screen_off");
            LockerActivity.onScreenOff();
        } else {
            LockerActivity.onScreenOn();
        }

        // ignoreLocker only keeps the background assistant checker from hearing this change; the
        // LockerActivity notifications above happen regardless.
        if (!ignoreLocker) {
            mMonitor.notifyScreenOnOrOff(on);
        }
    }

    @AnyThread
    void onWifiConnected() {
        LockerActivity.onWifiConnected();
    }

    void onUserPresent() {
        String pendingReason = LockerActivity.getLockPendingReason();
        boolean pendingExist = !TextUtils.isEmpty(pendingReason);
        boolean existed = LockerActivity.isLockExistingButNotShowing();
        // A pending reason wins over an existing but hidden locker; with neither, unlocking the
        // device starts nothing.
        if (pendingExist) {
            innerCreateLocker(pendingReason);
        } else if (existed) {
            innerCreateLocker(LockerActivity.getLockExistingReason());
        }
    }

    private void innerCreateLocker(@NonNull String lockReason) {
        if (!LockerWindowHelper.isInCall() && !LockerWindowHelper.isAlarmAlert()) {
            LockerActivity.startLocker(mContext, lockReason);
        }
    }

}
