/*
 * On Lollipop and later, and only when the device brand is oppo or vivo (case ignored), keeps a
 * chain of one-shot jobs. Each run reads the screen state, forwards it to the controller and
 * schedules the next run. Job runs enter through onBackgroundAssistJob, while notifyScreenOnOrOff
 * records state changes from elsewhere and reschedules with the matching delay. start must come
 * first because it sets the context the other methods use, and stop cancels the pending job and
 * clears that context.
 */
package com.taldario.locker.sdk;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.util.concurrent.TimeUnit;

/**
 * On OPPO and vivo devices, polls the screen state with a scheduled job and reports changes.
 */
class BackgroundAssistantChecker {
    private static final long INTERVAL_WHEN_SCREEN_ON = TimeUnit.SECONDS.toMillis(15);
    private static final long INTERVAL_WHEN_SCREEN_OFF = TimeUnit.MINUTES.toMillis(2);

    private Context mContext;
    private boolean mIsOppoVivo = false;
    /**
     * Boxed so that null means no state is known yet; the first poll only records the state and
     * does not forward it.
     */
    private Boolean mIsScreenOn;

    void start(@NonNull Context baseContext) {
        mContext = baseContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIsOppoVivo = "oppo".equalsIgnoreCase(Build.BRAND) ||
                    "vivo".equalsIgnoreCase(Build.BRAND);
            if (mIsOppoVivo) {
                innerCheck();
            }
        }
    }

    void stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mIsOppoVivo) {
            JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(BackgroundAssistJobService.JOB_ID);
        }
        mIsOppoVivo = false;
        mContext = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void onBackgroundAssistJob() {
        if (mIsOppoVivo) {
            innerCheck();
        }
    }

    void notifyScreenOnOrOff(boolean isScreenOn) {
        // Only a real change restarts the timer. For example, going from on to off moves the next
        // check from 15 seconds to 2 minutes, while a repeat of the same state leaves the pending
        // job alone.
        if (mIsScreenOn == null || mIsScreenOn != isScreenOn) {
            mIsScreenOn = isScreenOn;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mIsOppoVivo) {
                rescheduleCheck();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void innerCheck() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // Every poll after the first is forwarded, even when the state has not changed, with true
        // as the second argument.
        if (mIsScreenOn != null) {
            BatteryLockerController.getInstance(mContext).onScreenOnOrOff(isScreenOn, true);
        }
        mIsScreenOn = isScreenOn;
        rescheduleCheck();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void rescheduleCheck() {
        long interval = mIsScreenOn ? INTERVAL_WHEN_SCREEN_ON : INTERVAL_WHEN_SCREEN_OFF;
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling first keeps at most one pending job under the shared id, so each reschedule
        // replaces the old job rather than adding another.
        scheduler.cancel(BackgroundAssistJobService.JOB_ID);
        try {
            // The minimum latency makes this a one-shot job; the chain continues only because each
            // run reschedules. Scheduling failures are swallowed, which ends the chain until the
            // next state change.
            scheduler.schedule(new JobInfo.Builder(BackgroundAssistJobService.JOB_ID,
                    new ComponentName(mContext, BackgroundAssistJobService.class))
                    .setMinimumLatency(interval)
                    .build());
        } catch (Exception ignore) {
        }
    }
}
