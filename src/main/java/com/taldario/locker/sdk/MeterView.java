/*
 * Draws a circular gauge: a translucent dark full ring, with a coloured arc on top that starts at
 * twelve o'clock. The arc's sweep is the percent times 360 degrees, and its colour moves from
 * green to yellow to red as the percent rises. setMeterPercent stores the value and invalidates,
 * so onDraw redraws with it.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;

import org.uma.utils.UMaCommonUtils;

public class MeterView extends View {

    /**
     * Canvas angles run clockwise from three o'clock, so -90 puts the arc's start at the top.
     */
    private static final int START_ANGLE = -90;

    private static final int BG_COLOR = Color.parseColor("#99000000");
    private static final int METER_COLOR_GREEN = Color.parseColor("#89FF00");
    private static final int METER_COLOR_RED = Color.parseColor("#FF4242");
    private static final int METER_COLOR_YELLOW = Color.parseColor("#FFED00");

    /**
     * Until set, 0.4 draws a 144 degree green arc.
     */
    private float mMeterPercent = .4f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * Stroke width in pixels, computed once from 4dp in the constructor.
     */
    private int stroke;

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stroke = UMaCommonUtils.dip2px(context, 4);
    }

    /**
     * The range annotation is a lint hint only; the value is stored without clamping.
     */
    public void setMeterPercent(@FloatRange(from = 0d, to = 1d) float percent) {
        mMeterPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side bounds the ring, drawn from the top-left corner.
        final int width = Math.min(getWidth(), getHeight());

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint .setStrokeCap(Paint.Cap.ROUND);

        // Each edge is inset by half the stroke so the stroke stays inside the bounds; the top
        // moves up 1dp and the bottom shrinks by a dimension resource, so the oval need not be a
        // circle.
        int l = stroke / 2 + getPaddingLeft();
        int t = stroke / 2 + getPaddingTop() -  UMaCommonUtils.dip2px(getContext(), 1);
        int r = width - stroke / 2 - getPaddingRight();
        int b = (int) (width - stroke / 2 - getPaddingBottom() - getContext().getResources().getDimension(R.dimen.meter_view_oval_bottom));
        oval.set(l, t, r, b);

        paint.setColor(BG_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);

        int meterColor = getMeterColor(mMeterPercent);
        // For example 0.6 gives a 216 degree sweep, coloured yellow.
        float meterSweepAngle = mMeterPercent * 360;
        float ovalWidth = getContext().getResources().getDimension(R.dimen.meter_view_oval_width);
        // The arc is thicker than the background ring by meter_view_oval_width, so it covers the
        // ring on both sides.
        paint.setStrokeWidth(stroke+ovalWidth);
        paint.setColor(meterColor);
        canvas.drawArc(oval, START_ANGLE, meterSweepAngle, false, paint);
    }

    private int getMeterColor(float meterPercent) {
        // Limits are inclusive: 0.5 is green, 0.75 is yellow, anything above 0.75 is red.
        if (meterPercent <= 0.5) {
            return METER_COLOR_GREEN;
        } else if (meterPercent <= 0.75) {
            return METER_COLOR_YELLOW;
        } else {
            return METER_COLOR_RED;
        }
    }

}
