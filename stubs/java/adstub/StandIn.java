package adstub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in helper shared by the outside ad-SDK stand-ins in stubs/java (Google Mobile Ads, Baidu
 * Mobads, Tencent GDT, InMobi, KsAdSDK, Mintegral, Pangolin, Sigmob); no SDK has this class. It
 * answers loads on the main looper, checks placement ids, puts a full-screen ad over an activity
 * and tells the SDK when the app clicks or closes it.
 */
public final class StandIn {
    /** Tag of the full-screen ad view and of its close button, for the app's tests to click. */
    public static final String TAG_AD = "adstub.ad";
    public static final String TAG_CLOSE = "adstub.close";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Activity resumed;
    private static Application tracked;

    public interface Events {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private StandIn() {
    }

    /** Answers a request later on the main looper, as the SDKs call their listeners back. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    /** Runs a step of the SDK's own work on the main looper after the delay. */
    public static void postDelayed(Runnable step, long delayMillis) {
        MAIN.postDelayed(step, delayMillis);
    }

    /** True for a placement id made of digits only. */
    public static boolean isNumeric(String placementId) {
        return !TextUtils.isEmpty(placementId) && TextUtils.isDigitsOnly(placementId);
    }

    /** Follows the activity coming to the front, for SDKs whose show() takes none. */
    public static synchronized void track(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (tracked == app || !(app instanceof Application)) {
            return;
        }
        tracked = (Application) app;
        tracked.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { resumed = a; }
            @Override public void onActivityStarted(Activity a) { resumed = a; }
            @Override public void onActivityResumed(Activity a) { resumed = a; }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { if (resumed == a) resumed = null; }
        });
    }

    public static Activity resumedActivity() {
        return resumed;
    }

    /** Calls shown once the view is on a window (now, or when first attached). */
    public static void whenShown(View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            shown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A plain view showing the ad's text; a click on it (when given) is a click on the ad. */
    public static TextView adView(Context context, String text, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(255, 224, 130));
        if (click != null) {
            view.setOnClickListener(click);
        }
        return view;
    }

    /** Puts the ad over the activity's content; false when there is no activity to show on. */
    public static boolean showFullScreen(Activity activity, String text, final Events events) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout screen = new FrameLayout(activity);
        screen.setTag(TAG_AD);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView body = new TextView(activity);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        screen.addView(body, new FrameLayout.LayoutParams(-1, -1));
        screen.setOnClickListener(v -> events.onClicked());
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTag(TAG_CLOSE);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.BLACK);
        close.setOnClickListener(v -> {
            content.removeView(screen);
            events.onClosed();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        content.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        events.onShown();
        return true;
    }
}
