/*
 * Owns the system listeners the locker needs and switches them on or off as a group. start and
 * stop are guarded by mStarted, so repeated calls do nothing, and the job and screen hooks are
 * forwarded only while started. Registration uses the global context from XalContext. Power and
 * battery events reach the controller singleton through a BatteryMonitorHelper built with
 * battery-change optimization turned off.
 */
package com.taldario.locker.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.obvabex.common.XalContext;

@SuppressLint("LongLogTag")
class BatteryLockerCoreMonitor {

    private static final String TAG = "BatteryLockerCoreMonitor";

    private final ChargingReceiver mChargingReceiver = new ChargingReceiver();

    private final LockerPhoneStateListener mPhoneStateListener = new LockerPhoneStateListener();

    private final BackgroundAssistantChecker mBackgroundAssistantChecker = new BackgroundAssistantChecker();

    private final NetworkStateListener mNetworkStateListener = new NetworkStateListener();

    /**
     * True between start and stop; gates the forwarding methods so a stopped monitor ignores job
     * and screen events.
     */
    private boolean mStarted = false;

    /**
     * Set only after listen returned normally, so stop detaches the phone listener only when it
     * was really attached.
     */
    private boolean mIncomingCallListening = false;
    private BatteryMonitorHelper mBatteryMonitorHelper = null;

    void start() {
        if (!mStarted) {
            registerListeners();
            mStarted = true;
        }
    }

    void stop() {
        if (mStarted) {
            unregisterListeners();
            mStarted = false;
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    void onBackgroundAssistJob() {
        if (mStarted) {
            mBackgroundAssistantChecker.onBackgroundAssistJob();
        }
    }

    void notifyScreenOnOrOff(boolean on) {
        if (mStarted) {
            mBackgroundAssistantChecker.notifyScreenOnOrOff(on);
        }
    }

    private void registerListeners() {
        Context context = XalContext.getContext();
        mChargingReceiver.register(context);
        registerIncomingCallReceiver(context);
        registerBatteryMonitor(context);
        mNetworkStateListener.register(context);
        mBackgroundAssistantChecker.start(context);
    }

    private void unregisterListeners() {
        Context context = XalContext.getContext();
        mChargingReceiver.unregister(context);
        unregisterIncomingCallReceiver(context);
        unregisterBatteryMonitor(context);
        mNetworkStateListener.unregister(context);
        mBackgroundAssistantChecker.stop();
    }

    private void registerIncomingCallReceiver(@NonNull Context context) {
        // On Android M and later listening is attempted without a permission check; below M only
        // when READ_PHONE_STATE is granted. A thrown exception is swallowed and leaves the flag
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                mIncomingCallListening = true;
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterIncomingCallReceiver(@NonNull Context context) {
        if (mIncomingCallListening) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception ignored) {
            }

            // Cleared even if the unlisten call threw, so the next start attaches the listener
            // again.
            mIncomingCallListening = false;
        }
    }

    private void registerBatteryMonitor(@NonNull Context context) {
        // Created once and kept across stop and start, so later starts reuse the same receivers
        // and callback list.
        if (mBatteryMonitorHelper == null) {
            mBatteryMonitorHelper = new BatteryMonitorHelper(context, false);
        }
        BatteryLockerController instance = BatteryLockerController.getInstance(context);
        // Registration removes and re-adds the controller, so several starts never list it twice.
        mBatteryMonitorHelper.registerBatteryMonitorCallBack(instance);
        // Both register calls are deferred on the helper's main-looper handler, by 500 ms and 1000
        // ms by default, so plug state is not yet set when start returns.
        mBatteryMonitorHelper.registerPowerMonitorReceiver();
        // The sticky battery state tells whether the phone is already charging.
        mBatteryMonitorHelper.registerBatteryReceiver();
    }

    private void unregisterBatteryMonitor(@NonNull Context context) {
        // Skipped if start never created the helper; the unregisters are delayed too, 500 ms and
        // 2000 ms, and a start issued before they fire cancels them.
        if (mBatteryMonitorHelper != null) {
            BatteryLockerController instance = BatteryLockerController.getInstance(context);
            mBatteryMonitorHelper.unregisterBatteryMonitorCallBack(instance);
            mBatteryMonitorHelper.unregisterPowerMonitorReceiver();
            mBatteryMonitorHelper.unregisterBatteryReceiver();
        }
    }

}
