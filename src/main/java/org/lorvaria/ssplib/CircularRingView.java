/*
 * Draws a ring progress indicator: a full circle stroked with mFloorPaint, an arc stroked with
 * mUpperPaint that grows clockwise from the top, and an optional centered number. Callers call
 * setMaxProgress first and then push positions through onProgressUpdate, which turns them into the
 * sweep angle slideAngel and redraws. onMeasure supplies the size and radius that onDraw reads,
 * and the arc bounds are computed once, on the first draw.
 */
package org.lorvaria.ssplib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import org.lorvaria.ssplib.util.Util;

public class CircularRingView extends View {

    public static final boolean DEBUG = false;

    /**
     * Static and rewritten by every instance's initView, so all rings share the last computed
     * stroke width; onDraw also uses it as the inset for the circle and the arc.
     */
    public static float PAINT_STROKE_WIDTH;

    public static final String TAG = "CircularRingView";

    public static final int UPPER_COLOR_GREY = Color.parseColor("#EDEDED");

    public static final int BOTTOM_COLOR_BLUE = Color.parseColor("#43E4F9");

    public static final int TEXT_COLOR_WHITE = Color.parseColor("#FFFFFF");

    public float slideAngel;

    /**
     * -1 means not set; onProgressUpdate ignores every update until setMaxProgress replaces it.
     */
    public float maxProgress = -1;

    public int radius;

    public Paint mFloorPaint;

    public Paint mUpperPaint;

    public Paint mCountDownTextPaint;

    public int measureWidth;

    public int measureHeight;

    public int distance;

    /**
     * -1 hides the number in onDraw; only a smooth update changes it.
     */
    public int countDownTime = -1;

    public static final long ANIMATION_DURATION = 2000L;

    public RectF rectF;

    public CircularRingView(Context context) {
        super(context);
        initView();
    }

    public CircularRingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircularRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        PAINT_STROKE_WIDTH = Util.dip2px(getContext(), 2f);

        mFloorPaint = new Paint();
        mFloorPaint.setColor(BOTTOM_COLOR_BLUE);
        mFloorPaint.setAntiAlias(true);
        mFloorPaint.setStyle(Paint.Style.STROKE);
        mFloorPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        mFloorPaint.setStrokeCap(Paint.Cap.ROUND);
        mFloorPaint.setDither(true);

        mUpperPaint = new Paint();
        mUpperPaint.setStyle(Paint.Style.STROKE);
        mUpperPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        mUpperPaint.setColor(UPPER_COLOR_GREY);
        mUpperPaint.setStrokeCap(Paint.Cap.ROUND);
        mUpperPaint.setAntiAlias(true);
        mUpperPaint.setDither(true);

        mCountDownTextPaint = new Paint();
        mCountDownTextPaint.setColor(TEXT_COLOR_WHITE);
        mCountDownTextPaint.setTextSize(Util.dip2px(getContext(), 16f));
        mCountDownTextPaint.setStyle(Paint.Style.FILL);
        mCountDownTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mCountDownTextPaint.getFontMetrics();
        float bottom = fontMetrics.bottom;
        // offset from the center line to the text baseline
        distance = (int) ((bottom - fontMetrics.top) / 2 - bottom);
        mCountDownTextPaint.setAntiAlias(true);
        mCountDownTextPaint.setDither(true);

    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void onProgressUpdate(int progress, boolean smooth) {
        if (maxProgress == -1) {
            return;
        }
        // The fraction of maxProgress scaled to degrees, e.g. progress 2500 of 10000 gives 90.
        slideAngel = (float) progress / maxProgress * 360f;
        if (smooth) {
            // The remaining amount divided by 1000 and truncated, e.g. max 10000 and progress 2500
            // give 7. InterstitialVideoDialog always passes false, so there it stays -1.
            countDownTime = (int) ((maxProgress - progress) / 1000);
        }
        invalidate();
    }

    /**
     * Animates slideAngel from 0 to countDownTime taken as a percentage of a full turn over
     * ANIMATION_DURATION, e.g. 50 ends at 180 degrees, redrawing on each frame.
     */
    private void setProgressStatus(float countDownTime) {
        ValueAnimator valueAnimator = ValueAnimator
                .ofFloat(0f, countDownTime / (float) 100 * 360);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideAngel = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is half the width minus the stroke width, so the whole stroke stays inside a
        // square view.
        canvas.drawCircle(measureWidth / 2, measureHeight / 2, radius - PAINT_STROKE_WIDTH,
                mFloorPaint);

        // Built once from the size known at the first draw and reused afterwards; the inset keeps
        // the arc's stroke inside the bounds.
        if (rectF == null) {
            float margin = PAINT_STROKE_WIDTH;
            rectF = new RectF(margin, margin, measureWidth - margin,
                    measureHeight - margin);
        }
        // -90 starts the sweep at the top, and positive angles run clockwise.
        canvas.drawArc(rectF, -90, slideAngel, false, mUpperPaint);

        if (countDownTime != -1) {
            // Adding distance shifts the baseline so the text sits vertically centered, e.g.
            // metrics top -40 and bottom 10 give distance 15.
            canvas.drawText(String.valueOf(countDownTime), measureWidth / 2,
                    measureHeight / 2 + distance, mCountDownTextPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureWidth = getMeasuredWidth();
        measureHeight = getMeasuredHeight();
        // Only the width sets the radius, while the arc's bounds use the full height, so the
        // circle and the arc line up only in a square view.
        radius = measureWidth / 2;
    }
}
