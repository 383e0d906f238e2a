/*
 * Draws a static sun icon: a stroked circle in the center, ringed by short radial lines, all in
 * one color. Sizes are kept in pixels converted from dp. The line end points depend on the view's
 * size, so each setter and onSizeChanged recompute them before redrawing. The view does not
 * animate itself; SunLayout rotates it.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SunRefresh extends View {
    private static final String Tag = "SunRefresh";

    private int mSunColor;
    private int mLineNum;
    private float mSunRadius;
    private float mSunRadiusTemp;
    private float mLineWidth;
    private float mLineLength;
    private int mHeight;
    private int mWidth;
    /**
     * Twice mLineLength, so each line runs from radius + lineLength to radius + 2*lineLength away
     * from the center.
     */
    private float mFixLineLength;

    private Paint mLinePaint;
    private Paint mCirclePaint;

    private Rect debugRect;
    private RectF mouthRect;

    /**
     * End points of the unrotated line, which points straight up from the center. drawLines
     * rotates copies of it.
     */
    private float mLineTop;
    private float mLineLeft;
    private float mLineBottom;
    private DrawFilter mDrawFilter;

    public SunRefresh(Context context) {
        this(context, null);
    }

    public SunRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLineWidth = changeDp(1.5f);
        mLineLength = changeDp(4);
        mFixLineLength = 2 * mLineLength;
        mSunColor = Color.WHITE;
        mSunRadius = changeDp(7);
        // Defaults are a 7dp radius and 7 lines, each 4dp long and 1.5dp wide.
        mLineNum = 7;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mSunColor);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setStrokeWidth(mLineWidth);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        debugRect = new Rect();
        mouthRect = new RectF();

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(mSunColor);
        mCirclePaint.setStrokeWidth(mLineWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);
    }

    public void setSunColor(int color) {
        mSunColor = color;
        mLinePaint.setColor(mSunColor);
        mCirclePaint.setColor(mSunColor);
        invalidate();
    }

    public void setLineNum(int lineNum) {
        // Must not be 0, because drawLines divides 360 by it.
        this.mLineNum = lineNum;
        invalidate();
    }

    public void setLineWidth(int lineWidthDp) {
        this.mLineWidth = changeDp(lineWidthDp);
        // Recomputed here because a setter can run after onSizeChanged. Before the first layout
        // mWidth is 0, and onSizeChanged redoes this.
        mLineLeft = mWidth / 2 - this.mLineWidth / 2f;
        mLinePaint.setStrokeWidth(this.mLineWidth);
        mCirclePaint.setStrokeWidth(this.mLineWidth);
        invalidate();
    }

    public void setLineLength(int lineLengthDp) {
        this.mLineLength = changeDp(lineLengthDp);
        this.mFixLineLength = 2 * this.mLineLength;
        mLineTop = mHeight / 2 - mSunRadius - mFixLineLength;
        mLineBottom = mLineTop + this.mLineLength;
        invalidate();
    }

    public void setSunRadius(int radius) {
        mSunRadius = changeDp(radius);
        mLineTop = mHeight / 2 - mSunRadius - mFixLineLength;
        mLineBottom = mLineTop + mLineLength;
        invalidate();
    }

    public void setLineLevel(int lineNum) {
        this.mLineNum = lineNum;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Integer halves of the size give the center, so an odd size such as 75 centers at 37.
        // Subtracting half the stroke width centers the line on that x.
        mLineLeft = mWidth / 2 - mLineWidth / 2f;
        // With the defaults, a 114px-high view and density 3: the radius is 21 and the lengths are
        // 12 and 24, so the line spans y 57-21-24 = 12 to 24.
        mLineTop = mHeight / 2 - mSunRadius - mFixLineLength;
        mLineBottom = mLineTop + mLineLength;
        debugRect.left = (int) (mWidth / 2 - mSunRadius - mFixLineLength);
        debugRect.right = (int) (mWidth / 2 + mSunRadius + mFixLineLength);
        debugRect.top = (int) (mHeight / 2 - mSunRadius - mFixLineLength);
        debugRect.bottom = (int) (mHeight / 2 + mSunRadius + mFixLineLength);

        mouthRect.left = mWidth / 2 - mSunRadius / 2;
        mouthRect.right = mWidth / 2 + mSunRadius / 2;
        mouthRect.top = mHeight / 2 - mSunRadius / 2;
        mouthRect.bottom = mHeight / 2 + mSunRadius / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY gets room for the circle plus lines on both sides: 2*(7+8+4)
        // = 38dp plus padding with the defaults.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = (int) (getPaddingLeft() + getPaddingRight() + 2 * (mSunRadius + mFixLineLength + mLineLength));
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = (int) (getPaddingTop() + getPaddingBottom() + 2 * (mSunRadius + mFixLineLength + mLineLength));
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lines are drawn first, then the circle on top.
        drawLines(canvas);
        drawCircle(canvas);
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(mWidth / 2, mHeight / 2, mSunRadius, mCirclePaint);
    }

    private void drawLines(Canvas canvas) {
        // Integer step, so 7 lines give 51 degrees and sit at 0 through 306.
        int rotate = 360 / mLineNum;
        for (int i = 0; i < mLineNum; i++) {
            canvas.save();
            // Rotating about the center reuses one vertical line's coordinates for every ray.
            // save/restore keeps the rotations from stacking.
            canvas.rotate(rotate * i, mWidth / 2, mHeight / 2);
            canvas.drawLine(mLineLeft, mLineTop, mLineLeft, mLineBottom, mLinePaint);
            canvas.restore();
        }
    }

    /**
     * Converts dp to pixels with the current display density; for example, 7dp at density 3 is
     * 21px.
     */
    public float changeDp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
