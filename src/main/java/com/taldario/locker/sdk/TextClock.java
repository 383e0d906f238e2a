/*
 * While attached, the view registers for time, time-zone and locale broadcasts. It also runs a
 * ticker on the main looper that redraws at each wall-clock minute. Both paths end in
 * onTimeChanged, which formats h:mm or HH:mm by the user's 24-hour setting and passes the same
 * Date to the listener. onStartUpdate and onStopUpdate are guarded by mUpdating, so attach, detach
 * and manual calls never register twice or unregister twice.
 */
package com.taldario.locker.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

/**
 * A clock text: shows the time, ticks every minute while attached, and tells its listener the
 * time, and changes of locale and time zone.
 */
public class TextClock extends TextView {

    public interface OnTimeChangeListener {
        void onTimeChange(Date time);

        void onLocaleChange(Locale locale);

        void onTimeZoneChange(String timeZone);
    }

    /**
     * The main looper makes the ticks run on the UI thread, where setText is allowed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimeChangeListener mListener;
    private boolean mUpdating;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            onTimeChanged();
            long now = SystemClock.uptimeMillis();
            // Schedules the next whole minute. The remainder of currentTimeMillis mod 60000 is the
            // time since the last boundary: at 12:00:45.300 it is 45300, so the delay is 14700 ms.
            // The delay is added to uptimeMillis because postAtTime uses the uptime clock.
            mHandler.postAtTime(this, now + 60000 - System.currentTimeMillis() % 60000);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Zone and locale changes reach the listener before the text is redrawn, and every
            // action, including ACTION_TIME_TICK, ends in a redraw.
            if (mListener != null && Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                mListener.onTimeZoneChange(intent.getStringExtra("time-zone"));
            } else if (mListener != null && Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                mListener.onLocaleChange(Locale.getDefault());
            }
            onTimeChanged();
        }
    };

    public TextClock(Context context) {
        super(context);
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mListener = listener;
        // A listener set after updates have started gets the current time at once, rather than
        // waiting up to a minute.
        if (listener != null && mUpdating) {
            onTimeChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onStartUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onStopUpdate();
    }

    public void onStartUpdate() {
        if (mUpdating) {
            return;
        }
        mUpdating = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered on the view's context, which onStopUpdate also uses to unregister.
        getContext().registerReceiver(mReceiver, filter);
        // The first run draws the time now and schedules the next minute boundary.
        mTicker.run();
    }

    public void onStopUpdate() {
        if (!mUpdating) {
            return;
        }
        mUpdating = false;
        // The pending tick is removed first so the loop stops. An IllegalArgumentException from
        // unregistering is dropped.
        mHandler.removeCallbacks(mTicker);
        try {
            getContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignore) {
        }
    }

    private void onTimeChanged() {
        Date now = new Date();
        String pattern = DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mm";
        setText(DateFormat.format(pattern, now));
        if (mListener != null) {
            mListener.onTimeChange(now);
        }
    }
}
