/*
 * JobScheduler entry point that hands each run to the controller singleton and reports the work as
 * already finished.
 */
package com.taldario.locker.sdk;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
@SuppressWarnings("WeakerAccess")
public class BackgroundAssistJobService extends JobService {
    public static final int JOB_ID = 118923475;

    public BackgroundAssistJobService() {
    }

    @Override
    public boolean onStartJob(@NonNull JobParameters params) {
        BatteryLockerController.getInstance(this).onBackgroundAssistJob();
        // Returning false tells the system that no work continues in the background, so the job
        // ends here; onStopJob's false likewise asks for no retry.
        return false;
    }

    @Override
    public boolean onStopJob(@NonNull JobParameters params) {
        return false;
    }
}
