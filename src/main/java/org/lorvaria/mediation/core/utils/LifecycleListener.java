/*
 * Callbacks for an activity's lifecycle steps and back presses, which ActivityLifecycleManager
 * receives and forwards to each registered listener.
 */
package org.lorvaria.mediation.core.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface LifecycleListener {
     /**
     * #Activity 生命周期 #
     */
    void onCreate(@NonNull Activity activity);
    void onStart(@NonNull Activity activity);
    
    void onPause(@NonNull Activity activity);
    
    void onResume(@NonNull Activity activity);
    
    void onRestart(@NonNull Activity activity);
    
    void onStop(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);
    

    void onBackPressed(@NonNull Activity activity);
    
}
