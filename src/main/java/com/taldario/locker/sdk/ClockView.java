/*
 * Horizontal bar that, once inflated from XML, adds a custom TextClock child with an asset font
 * and relays its ticks to an optional OnDateTimeChangeListener. On each tick the listener built in
 * init formats the Date with a lazily created SimpleDateFormat that follows the latest locale and
 * time zone it was told about. It then reports the date text, the Date and the clock's shown text.
 * onStartUpdate and onStopUpdate attach and detach that listener around the clock's own updating,
 * so they should be called in pairs.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ClockView extends LinearLayout {

    private static final String TAG = "ClockView";
    private static final boolean DEBUG = false;

    private TextClock mTextClock;
    private OnDateTimeChangeListener mDateTimeListener;
    private TextClock.OnTimeChangeListener mTimeListener;

    /**
     * Null is allowed; ticks then skip all formatting and callbacks.
     */
    public void setOnDateChangeListener(OnDateTimeChangeListener listener) {
        mDateTimeListener = listener;
    }

    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        setWillNotDraw(false);
        mTimeListener = new TextClock.OnTimeChangeListener() {
            @Override
            public void onTimeChange(Date time) {
                if (mDateTimeListener != null) {
                    // Each tick fires three callbacks in this order: formatted date, raw Date,
                    // then clock text; the last is skipped while no TextClock was found.
                    String dateString = getDateFormatter().format(time);
                    mDateTimeListener.onDateChange(dateString);
                    mDateTimeListener.onDateChange(time);
                    if (mTextClock != null) mDateTimeListener.onTimeChange(mTextClock.getText().toString());
                }
            }

            private String mSysTimeZone;
            private Locale mLocale;
            private SimpleDateFormat mDateFormatter;

            @Override
            public void onLocaleChange(Locale locale) {
                mLocale = locale;
                // Dropping the formatter makes the next tick rebuild it with the new locale and
                // reapply the saved time zone.
                mDateFormatter = null;
            }

            @Override
            public void onTimeZoneChange(String timeZone) {
                mSysTimeZone = timeZone;
                // A live formatter is switched in place; a null zone means the device default.
                if (mDateFormatter != null) mDateFormatter.setTimeZone(timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault());
            }

            private SimpleDateFormat getDateFormatter() {
                if (mDateFormatter == null) {
                    if (mLocale == null) {
                        // The pattern comes from resources; without a reported locale the
                        // formatter uses the default locale.
                        mDateFormatter = new SimpleDateFormat(getResources().getString(R.string.clock_date_format));
                    } else {
                        mDateFormatter = new SimpleDateFormat(getResources().getString(R.string.clock_date_format), mLocale);
                    }
                    mDateFormatter.setTimeZone(mSysTimeZone != null ? TimeZone.getTimeZone(mSysTimeZone) : TimeZone.getDefault());
                }
                return mDateFormatter;
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for XML inflation, so a ClockView built in code gets no child
        // and mTextClock stays null; every method here checks for that.
        inflate(getContext(), R.layout.sl_v_clockview_l, this);
        mTextClock = (TextClock) findViewById(R.id.v_clockview_textclock);
        if (mTextClock != null) {
            try {
                // A missing or bad font file is ignored and the clock keeps its default typeface.
                Typeface temp = Typeface.createFromAsset(getContext().getAssets(), "Simple-Time-Widget.ttf");
                mTextClock.setTypeface(temp);
            } catch (Exception e) {

            }
            mTextClock.setOnTimeChangeListener(mTimeListener);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (mTextClock != null) {
            mTextClock.setTypeface(typeface);
        }
        invalidate();
    }

    public void onStartUpdate() {
        if (mTextClock != null) {
            // Reattaches the listener because onStopUpdate cleared it.
            mTextClock.setOnTimeChangeListener(mTimeListener);
            mTextClock.onStartUpdate();
        }
    }

    public void onStopUpdate() {
        if (mTextClock != null) {
            mTextClock.onStopUpdate();
            mTextClock.setOnTimeChangeListener(null);
        }
    }

    public interface OnDateTimeChangeListener {
        void onDateChange(String text);
        void onTimeChange(String text);
        void onDateChange(Date time);
    }
}
