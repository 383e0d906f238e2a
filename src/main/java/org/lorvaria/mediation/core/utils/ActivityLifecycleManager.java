/*
 * Process-wide singleton that tracks the current activity through a weak reference and stores the
 * Application in a static field. It also keeps a concurrent map of named LifecycleListeners. It
 * implements LifecycleListener itself and forwards each callback it receives to every registered
 * listener. Registration is keyed by string: the first listener for a key wins, and removal is by
 * key.
 */
package org.lorvaria.mediation.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("LongLogTag")
public class ActivityLifecycleManager implements LifecycleListener {
    public static final boolean DEBUG = false;
    private static final String TAG = "Hulk.ActivityLifecycleManager";
    /**
     * Static, so every instance and caller share the value set through putApplication.
     */
    public static Application mApplication;

    private ActivityLifecycleManager() {
    }

    @NonNull
    private final ConcurrentHashMap<String, LifecycleListener> mLifecycleListeners = new ConcurrentHashMap<>();

    private static ActivityLifecycleManager INSTANCE;

    @NonNull
    private WeakReference<Activity> mActivityWeakReference;

    @NonNull
    public static synchronized ActivityLifecycleManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActivityLifecycleManager();
        }

        return INSTANCE;
    }


    /**
     * A null activity is ignored, so the previous activity stays. Otherwise the old reference is
     * cleared before being replaced.
     */
    public void putActivity(@Nullable final Activity activity) {
        if (null != activity) {
            if (null != mActivityWeakReference) {
                mActivityWeakReference.clear();
            }
            mActivityWeakReference = new WeakReference<>(activity);
        }
    }

    /**
     * Returns null when nothing was stored or the activity has already been garbage collected.
     */
    public Activity getActivity() {
        if (mActivityWeakReference != null) {
            Activity activity = mActivityWeakReference.get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void putApplication(Application application) {
        ActivityLifecycleManager.mApplication = application;
    }

    /**
     * Stores the activity only when none is held or the held one was collected. A null argument is
     * wrapped as well, which makes getActivity return null.
     */
    public void checkActivity(@Nullable Activity activity) {
        if (null == mActivityWeakReference || null == mActivityWeakReference.get()) {
            mActivityWeakReference = new WeakReference<>(activity);
        }
    }

    /**
     * Clears only when the held activity is the same instance, so a call for an older activity
     * leaves a newer one in place.
     */
    public void clearActivity(Activity activity) {
        if (null != mActivityWeakReference && null != mActivityWeakReference.get() &&
                activity == mActivityWeakReference.get()) {
            mActivityWeakReference.clear();
        }
    }

    /**
     * Empty keys and null listeners are ignored. A key that is already present keeps its original
     * listener.
     */
    public void addLifecycleListener(@Nullable final String uniqueIdentification,
                                     @Nullable final LifecycleListener lifecycleListener) {
        if (TextUtils.isEmpty(uniqueIdentification) || lifecycleListener == null) {
            return;
        }
        if (!mLifecycleListeners.containsKey(uniqueIdentification)) {
            mLifecycleListeners.put(uniqueIdentification, lifecycleListener);
        }
    }

    public void removeLifecycleListener(@Nullable String uniqueIdentification) {
        if (TextUtils.isEmpty(uniqueIdentification)) {
            return;
        }
        if (mLifecycleListeners.containsKey(uniqueIdentification)) {
            // Walks the entries and removes the matching key through the iterator, which
            // ConcurrentHashMap supports during iteration.
            for (Iterator<Map.Entry<String, LifecycleListener>> it = mLifecycleListeners
                    .entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, LifecycleListener> item = it.next();
                if (TextUtils.equals(item.getKey(), uniqueIdentification)) {
                    it.remove();
                }
            }
        }

    }


    @Override
    public void onCreate(@NonNull Activity activity) {
        // ConcurrentHashMap iteration is weakly consistent, so listeners added or removed during
        // dispatch cause no ConcurrentModificationException. Dispatch order is the map's order,
        // not registration order.
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onCreate(activity);
            }
        }
    }

    @Override
    public void onStart(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onStart(activity);
            }
        }
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onPause(activity);
            }
        }
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onResume(activity);
            }
        }
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onRestart(activity);
            }
        }
    }

    @Override
    public void onStop(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onDestroy(activity);
            }

        }
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : mLifecycleListeners
                .entrySet()) {
            LifecycleListener lifecycleListener = entry.getValue();
            if (null != lifecycleListener) {
                lifecycleListener.onBackPressed(activity);
            }
        }

    }
}
