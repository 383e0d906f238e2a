/*
 * Draws a thin ring: a faint full-circle track, and above it a round-capped arc that starts at the
 * top and grows clockwise. setProgressStatus picks the arc colour and animates its sweep from zero
 * to the target over one second. Each frame stores the angle and invalidates the view, so onDraw
 * repaints with the new angle.
 */
package com.taldario.locker.sdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise to a percentage (0 to 100): blue while the state is normal, red when
 * it asks for action.
 */
public class CircularRingView extends View {

    private static final int COLOR_TRACK = Color.parseColor("#33FFFFFF");
    private static final int COLOR_BLUE = Color.parseColor("#FF43E4F9");
    private static final int COLOR_RED = Color.parseColor("#FFFF5252");
    private static final long ANIMATION_DURATION = 1000L;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mSweepAngle;

    public CircularRingView(Context context) {
        this(context, null);
    }

    public CircularRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke is converted to pixels and shared by track and ring so the two arcs line
        // up.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(COLOR_TRACK);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressStatus(float percent, boolean normal) {
        mRingPaint.setColor(normal ? COLOR_BLUE : COLOR_RED);
        // The percent is clamped to 0..100 and then turned into degrees: 50 gives 180, 150 gives
        // 360, and -5 gives 0.
        float target = Math.max(0f, Math.min(percent, 100f)) * 3.6f;
        // Each call animates from 0, not from the angle shown now.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by half the stroke so the stroke's outer edge stays inside the
        // view.
        float half = mRingPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        // A start of -90 puts the arc's beginning at twelve o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(mRect, -90, mSweepAngle, false, mRingPaint);
    }
}
