/*
 * A text view that counts down in whole seconds, driven by an Android CountDownTimer that
 * startCountDown creates and destroy cancels.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownView extends AppCompatTextView {

    public CountDownTimer mCountDownTimer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown(int durationInMillis, int delayInMillis) {
        // The first argument is the total length and the second the tick interval, both in
        // milliseconds.
        mCountDownTimer = new CountDownTimer(durationInMillis, delayInMillis) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Shows the truncated seconds left, e.g. 4500 ms shows 4. onFinish changes
                // nothing, so the text from the last tick remains.
                setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

            }
        };

        mCountDownTimer.start();
    }

    public void destroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Clearing the field turns any later destroy call into a no-op.
            mCountDownTimer = null;
        }
    }
}
