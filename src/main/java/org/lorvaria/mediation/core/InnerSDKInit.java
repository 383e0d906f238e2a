/*
 * Forwards each Activity lifecycle event of the application to the shared ActivityLifecycleManager
 * and also hands it the Application. Only events after registration are delivered, so activities
 * created before activityLifecycleCallbacks runs are not reported.
 */
package org.lorvaria.mediation.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;

public class InnerSDKInit {

    public static final boolean DEBUG = false;
    public static final String TAG = "Hulk.HulkMediationSDK";

    /**
     * Hook the activity lifecycle
     */
    public static void activityLifecycleCallbacks(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public final void onActivityCreated(Activity activity, Bundle bundle) {
                ActivityLifecycleManager.getInstance().onCreate(activity);
                // putActivity runs on create and again on resume, so the manager is handed the
                // activity each time it returns to the foreground.
                ActivityLifecycleManager.getInstance().putActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityLifecycleManager.getInstance().onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityLifecycleManager.getInstance().onResume(activity);
                ActivityLifecycleManager.getInstance().putActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifecycleManager.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityLifecycleManager.getInstance().onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityLifecycleManager.getInstance().onDestroy(activity);
            }
        });

        // Each call registers another callback, so calling this method twice forwards every event
        // twice.
        ActivityLifecycleManager.getInstance().putApplication(application);
    }

}
