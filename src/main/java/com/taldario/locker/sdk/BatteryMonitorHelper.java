/*
 * Watches plug-in and battery-change broadcasts, fans them out to a list of
 * IBatteryMonitorCallBack listeners, and mirrors plug state and level into BatteryLockerConfig.
 * Register and unregister requests for each receiver are normally queued as delayed messages on a
 * main-looper handler. A new request for a receiver cancels its pending opposite, so within the
 * delay only the last one takes effect. Receivers hold the helper weakly and return early once it
 * is gone. Battery-change broadcasts are throttled to one per ten seconds and handled on a
 * background executor before callbacks run.
 */
package com.taldario.locker.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bolts.Task;

import org.uma.utils.handler.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class BatteryMonitorHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "bl.ml.monitor";

    /**
     * Copied into a new list before each dispatch, so a callback that registers or unregisters
     * during delivery does not disturb the loop.
     */
    private final List<IBatteryMonitorCallBack> mIBatteryMonitorCallBackList;

    private Context mContext;

    /**
     * Set before registerReceiver is tried, so a failed registration still counts as registered;
     * the later unregister attempt then swallows its error.
     */
    private boolean bPowerReceiverRegistered = false;
    private PowerReceiver mPowerReceiver;

    private boolean bBattReceiverRegistered = false;
    private BatteryChangedReceiver mBatteryChangedReceiver;

    private InnerHandler mInnerHandler;
    /**
     * May be null, in which case onReceive runs on the main thread; onDestroy also clears its
     * queue.
     */
    private final Handler mReceiverHandler;

    /**
     * When false, every accepted battery broadcast notifies callbacks; when true, only a change in
     * level or status does.
     */
    private final boolean mEnableOptimizationBatteryChange;

    static private class PowerReceiver extends BroadcastReceiver {
        private final WeakReference<BatteryMonitorHelper> targetRef;

        private PowerReceiver(BatteryMonitorHelper helper) {
            targetRef = new WeakReference<>(helper);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final BatteryMonitorHelper helper = targetRef.get();
            if (helper == null) {
                return;
            }

            String action = intent.getAction();

            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                // Plug state is written before callbacks run, so a callback reading isPluggedIn
                // already sees the new state.
                BatteryLockerConfig.setPluggedIn(true);

                // 通知充电改变
                List<IBatteryMonitorCallBack> list = new ArrayList<>(helper.mIBatteryMonitorCallBackList);
                for (IBatteryMonitorCallBack callback : list) {
                    callback.onPowerConnected();
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                BatteryLockerConfig.setPluggedIn(false);
                List<IBatteryMonitorCallBack> list = new ArrayList<>(helper.mIBatteryMonitorCallBackList);
                for (IBatteryMonitorCallBack callback : list) {
                    callback.onPowerDisConnected();
                }
            }
        }
    }

    public BatteryMonitorHelper(Context context, Handler handler, boolean enableOptimizationBatteryChange) {
        mContext = context.getApplicationContext();

        // Each receiver is created once here and reused for every registration, which keeps the
        // registered flags tied to a single instance.
        mPowerReceiver = new PowerReceiver(this);
        mBatteryChangedReceiver = new BatteryChangedReceiver(this);

        mInnerHandler = new InnerHandler(this);
        mIBatteryMonitorCallBackList = new ArrayList<>();
        mEnableOptimizationBatteryChange = enableOptimizationBatteryChange;    // 优化电量变化通知

        mReceiverHandler = handler;
    }

    public BatteryMonitorHelper(Context context) {
        this(context, null, true);
    }

    public BatteryMonitorHelper(Context context, boolean optimizeBatteryChange) {
        this(context, null, optimizeBatteryChange);
    }

    public BatteryMonitorHelper(Context context, Handler handler) {
        this(context, handler, true);
    }

    public void onDestroy() {
        // Clears callbacks first, then unregisters both receivers synchronously and drops every
        // queued message, so nothing fires after destroy.
        mIBatteryMonitorCallBackList.clear();

        unregisterPowerMonitorReceiver(true);
        unregisterBatteryReceiver(true);
        mInnerHandler.removeCallbacksAndMessages(null);
        if (mReceiverHandler != null) {
            mReceiverHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 注册电量变化回调函数
     */
    public void registerBatteryMonitorCallBack(IBatteryMonitorCallBack callback) {
        if (callback != null) {
            // Remove then add keeps one entry per callback by equals and moves it to the end of
            // the delivery order.
            mIBatteryMonitorCallBackList.remove(callback);
            mIBatteryMonitorCallBackList.add(callback);
        }
    }

    /**
     * 解除电量变化回调函数
     */
    public void unregisterBatteryMonitorCallBack(IBatteryMonitorCallBack callback) {
        if (null == callback) {
            // A null argument removes every callback rather than none.
            mIBatteryMonitorCallBackList.clear();
        } else {
            mIBatteryMonitorCallBackList.remove(callback);
        }
    }

    public void registerPowerMonitorReceiver() {
        registerPowerMonitorReceiver(false, 500);
    }

    public void registerPowerMonitorReceiver(boolean sync) {
        registerPowerMonitorReceiver(sync, 500);
    }

    public void registerPowerMonitorReceiver(boolean sync, long delayTime) {
        // Cancelling both pending messages makes the last call win. Example: an unregister at t=0
        // and a register at t=100 ms leave only the register, which fires at 600 ms.
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_REGISTER_POWER_MONITOR);
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_UNREGISTER_POWER_MONITOR);

        if (sync) {
            onRegisterPowerMonitorReceiver();
        } else {
            mInnerHandler.sendEmptyMessageDelayed(InnerHandler.BM_MSG_REGISTER_POWER_MONITOR, delayTime);
        }
    }

    /**
     * unregister the power receiver
     */
    public void unregisterPowerMonitorReceiver() {
        unregisterPowerMonitorReceiver(false, 500);
    }

    public void unregisterPowerMonitorReceiver(boolean sync) {
        unregisterPowerMonitorReceiver(sync, 500);
    }

    public void unregisterPowerMonitorReceiver(boolean sync, long delayTime) {
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_UNREGISTER_POWER_MONITOR);
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_REGISTER_POWER_MONITOR);

        if (sync) {
            onUnRegisterPowerMonitorReceiver();
        } else {
            mInnerHandler.sendEmptyMessageDelayed(InnerHandler.BM_MSG_UNREGISTER_POWER_MONITOR, delayTime);
        }
    }

    private void onRegisterPowerMonitorReceiver() {
        if (!bPowerReceiverRegistered) {
            bPowerReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.setPriority(-1000);
            try {
                // Passing mReceiverHandler runs onReceive on that handler's thread, or on the main
                // thread when it is null.
                mContext.registerReceiver(mPowerReceiver, filter, null, mReceiverHandler);
            } catch (Exception e) {
            }
        }
    }

    private void onUnRegisterPowerMonitorReceiver() {
        // The flag is cleared first, and the exception unregisterReceiver throws for an unknown
        // receiver is swallowed.
        if (bPowerReceiverRegistered) {
            bPowerReceiverRegistered = false;
            try {
                mContext.unregisterReceiver(mPowerReceiver);
            } catch (Exception e) {
            }
        }
    }

    public void registerBatteryReceiver() {
        // Defaults to a 1000 ms delay, so when both receivers are requested together the power
        // receiver registers first, at 500 ms.
        registerBatteryReceiver(false, 1000);
    }

    public void registerBatteryReceiver(boolean sync) {
        registerBatteryReceiver(sync, 1000);
    }

    public void registerBatteryReceiver(boolean sync, long delayTime) {
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_REGISTER_BATT);
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_UNREGISTER_BATT);

        if (sync) {
            onRegisterBatteryReceiver();
        } else {
            mInnerHandler.sendEmptyMessageDelayed(InnerHandler.BM_MSG_REGISTER_BATT, delayTime);
        }
    }

    /**
     * unregister the batt receiver
     */
    public void unregisterBatteryReceiver() {
        unregisterBatteryReceiver(false);
    }

    public void unregisterBatteryReceiver(boolean sync) {
        // Unregistering the battery receiver waits 2000 ms by default, twice the register delay.
        unregisterBatteryReceiver(sync, 2000);
    }

    public void unregisterBatteryReceiver(boolean sync, long delayTime) {
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_UNREGISTER_BATT);
        mInnerHandler.removeMessages(InnerHandler.BM_MSG_REGISTER_BATT);

        if (sync) {
            onUnregisterBatteryReceiver();
        } else {
            mInnerHandler.sendEmptyMessageDelayed(InnerHandler.BM_MSG_UNREGISTER_BATT, delayTime);
        }
    }

    private void onRegisterBatteryReceiver() {
        if (!bBattReceiverRegistered) {
            bBattReceiverRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            try {
                // Resetting the last seen values to level -1 makes the first accepted broadcast
                // count as a change and reach the callbacks.
                mBatteryChangedReceiver.mBatteryLevel = -1;
                mBatteryChangedReceiver.mBatteryStat = BatteryManager.BATTERY_STATUS_UNKNOWN;

                // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast
                // at once; its extras seed BatteryLockerConfig before any live event arrives.
                Intent intent = mContext.registerReceiver(mBatteryChangedReceiver, filter, null, mReceiverHandler);
                if (null != intent) {
                    // Are we plugged in right now?
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    if (plugged > 0) {
                        BatteryLockerConfig.setPluggedIn(true);
                    } else {
                        BatteryLockerConfig.setPluggedIn(false);
                    }
                    // Stored as delivered, not divided by EXTRA_SCALE; a missing extra stores 0.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    BatteryLockerConfig.setBatteryLevel(level);
                }
            } catch (Exception e) {
            }
        }
    }

    private void onUnregisterBatteryReceiver() {
        if (bBattReceiverRegistered) {
            bBattReceiverRegistered = false;
            try {

                mContext.unregisterReceiver(mBatteryChangedReceiver);
            } catch (Exception e) {
            }
        }
    }

    static private class BatteryChangedReceiver extends BroadcastReceiver {
        /**
         * isAsyncWorking skips a background run while another is in progress, while
         * lastReceiveTimestamp throttles onReceive itself.
         */
        private volatile boolean isAsyncWorking;
        private volatile long lastReceiveTimestamp;
        /**
         * The level and status last seen by asyncBatteryChangedReceiver, compared against each new
         * broadcast.
         */
        private int mBatteryLevel = -1;
        private int mBatteryStat;
        private final WeakReference<BatteryMonitorHelper> targetRef;

        private BatteryChangedReceiver(BatteryMonitorHelper helper) {
            targetRef = new WeakReference<>(helper);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            final BatteryMonitorHelper batteryMonitorHelper = targetRef.get();
            if (batteryMonitorHelper == null) {
                return;
            }
            long currentTs = System.currentTimeMillis();
            // A broadcast within 10,000 ms of the last accepted one is dropped, e.g. accepted at
            // t=0, ignored at 8 s, accepted at 12 s. The first one after the receiver is created
            // passes because the timestamp starts at 0.
            if (currentTs - lastReceiveTimestamp <= 10_000) {
                return;
            }
            lastReceiveTimestamp = currentTs;
            Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    asyncBatteryChangedReceiver(context, intent, batteryMonitorHelper);
                    return null;
                }
            };
            // The returned Task is not awaited, so onReceive returns at once and the work runs off
            // the receiver's thread.
            Task.call(callable, Task.BACKGROUND_EXECUTOR);
        }

        private void asyncBatteryChangedReceiver(Context context, Intent intent, BatteryMonitorHelper batteryMonitorHelper) {
            // A run that starts while another is busy is skipped, not queued, so its broadcast is
            // lost.
            if (isAsyncWorking) {
                return;
            }
            isAsyncWorking = true;
            try {
                // Missing extras default to not charging and level 45.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_NOT_CHARGING);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 45);

                // Example with optimization on: last level 80 and charging, new broadcast 80 and
                // charging leaves forceNotify false, so nothing is sent; level 81 would send.
                boolean forceNotify = !batteryMonitorHelper.mEnableOptimizationBatteryChange;

                int oldBatteryLevel = mBatteryLevel;
                int oldBatteryStat = mBatteryStat;

                if (mBatteryLevel != level || mBatteryStat != status) {
                    mBatteryLevel = level;
                    mBatteryStat = status;
                    forceNotify = true;
                }

                if (forceNotify) {
                    List<IBatteryMonitorCallBack> list = new ArrayList<>(batteryMonitorHelper.mIBatteryMonitorCallBackList);
                    for (IBatteryMonitorCallBack callback : list) {
                        if (callback == null) {
                            continue;
                        }
                        callback.onBatteryChanged();
                    }
                }
            } finally {
                // Cleared in finally, so an exception thrown by a callback does not block every
                // later run.
                isAsyncWorking = false;
            }
        }
    }

    private class InnerHandler extends WeakHandler<BatteryMonitorHelper> {
        final static private int BM_MSG_BASE = 0x100;
        final static private int BM_MSG_REGISTER_POWER_MONITOR = (BM_MSG_BASE + 0x01);
        final static private int BM_MSG_UNREGISTER_POWER_MONITOR = (BM_MSG_BASE + 0x02);
        final static private int BM_MSG_REGISTER_BATT = (BM_MSG_BASE + 0x03);
        final static private int BM_MSG_UNREGISTER_BATT = (BM_MSG_BASE + 0x04);

        public InnerHandler(BatteryMonitorHelper helper) {
            // Built on the main looper, so deferred register and unregister steps run on the main
            // thread whatever thread requested them.
            super(Looper.getMainLooper(), helper);
        }

        @Override
        protected void onMessage(BatteryMonitorHelper helper, Message msg) {
            // Each message runs the matching synchronous step, and those steps check the
            // registered flags, so a duplicate message does nothing.
            switch (msg.what) {
                case BM_MSG_REGISTER_POWER_MONITOR:
                    helper.onRegisterPowerMonitorReceiver();
                    break;
                case BM_MSG_UNREGISTER_POWER_MONITOR:
                    helper.onUnRegisterPowerMonitorReceiver();
                    break;
                case BM_MSG_REGISTER_BATT:
                    helper.onRegisterBatteryReceiver();
                    break;
                case BM_MSG_UNREGISTER_BATT:
                    helper.onUnregisterBatteryReceiver();
                    break;
                default:
                    break;
            }
        }
    }
}
