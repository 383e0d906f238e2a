/*
 * The host app implements this contract. Each measurement getter is paired with a predicate that
 * judges the measured value, so the lock screen reads a figure and then asks the host whether it
 * calls for action. The three goto methods open the host's own cool, boost and clean screens from
 * a tile.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * What the host app tells the lock screen about the device, and where its tiles lead. The getters
 * are called off the main thread.
 */
public interface IPerformanceCallback {
    @WorkerThread
    float getCpuTemperatureCelsius();

    @WorkerThread
    boolean isCpuHighTemperature(float celsius);

    @WorkerThread
    float getMemoryUsagePercentage();

    @WorkerThread
    boolean isMemoryLow(float percentage);

    @WorkerThread
    long getJunkFileSizeInBytes();

    /**
     * Turns the count from getJunkFileSizeInBytes into display text.
     */
    @WorkerThread
    String getJunkFileSizeString(long bytes);

    @WorkerThread
    boolean isNeedToClean(long bytes);

    @WorkerThread
    float getDiskSpaceUsagePercentage();

    void gotoCpuCool(@NonNull Context context);

    void gotoBoost(@NonNull Context context);

    void gotoClean(@NonNull Context context);
}
