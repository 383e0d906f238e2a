/*
 * Gauge view that draws a background bitmap and a round-capped vertical bar near its right edge,
 * whose top rises from the bottom over two seconds in proportion to a progress value. initView
 * sets up the paints, the bitmap and the stroke offsets. onMeasure turns the measured size into
 * the bar's fixed x, base y and starting end. setProgressStatus picks blue or red, computes a
 * target height and runs a ValueAnimator that moves endY and redraws each frame.
 */
package com.taldario.locker.sdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import org.uma.utils.UMaCommonUtils;

public class CpuTempView extends View {

    private static final int UPPER_COLOR_BLUE = Color.parseColor("#43E4F9");
    private static final int UPPER_COLOR_RED = Color.parseColor("#FE9438");
    public static final long ANIMATION_DURATION = 2000l;
    /**
     * Static yet written by every instance's initView, so all instances share the pixel values
     * from the most recently created one's density.
     */
    private static float PAINT_STROKE_WIDTH ;
    private static int PAINT_STROKE_DISTANCE_X ;
    private static int PAINT_STROKE_DISTANCE_Y ;
    private int startX=0;
    private float endY=0;
    private int startY=0;
    private float mComputeProgress;
    private Paint mFloorPaint;
    private Paint mUpperPaint;
    private Bitmap backBitMap;
    private int measureWidth;
    private int measureHeight;

    public CpuTempView(Context context) {
        super(context);
        initView();
    }

    public CpuTempView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public CpuTempView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn at its decoded size from the top-left corner, not scaled to the
        // view.
        canvas.drawBitmap(backBitMap, 0, 0,mFloorPaint);
        canvas.drawLine(startX, startY, startX, endY, mUpperPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureHeight=getMeasuredHeight();
        endY=measureHeight;
        measureWidth=getMeasuredWidth();
        // Example: width 100 and height 200 with offsets 9 and 18 px put the bar at x 91, running
        // from y 182 to endY, which starts at 200.
        startX=measureWidth-PAINT_STROKE_DISTANCE_X;
        startY=measureHeight-PAINT_STROKE_DISTANCE_Y;
    }


    private void initView(){
        PAINT_STROKE_WIDTH =UMaCommonUtils.dip2px(getContext(), 4);
        PAINT_STROKE_DISTANCE_X =UMaCommonUtils.dip2px(getContext(), (float) 3.3);
        PAINT_STROKE_DISTANCE_Y =UMaCommonUtils.dip2px(getContext(), (float) 6.6);
        mFloorPaint=new Paint();
        mFloorPaint.setAntiAlias(true);
        mFloorPaint.setDither(true);
        mUpperPaint=new Paint();
        mUpperPaint.setStyle(Paint.Style.STROKE);
        mUpperPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        mUpperPaint.setColor(UPPER_COLOR_BLUE);
        mUpperPaint.setStrokeCap(Paint.Cap.ROUND);
        mUpperPaint.setAntiAlias(true);
        mUpperPaint.setDither(true);
        backBitMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cpu_tem_back);

    }

    public void setProgressStatus(float  progress,boolean isSetBule){
        if(isSetBule){
            mUpperPaint.setColor(UPPER_COLOR_BLUE);
        }else {
            mUpperPaint.setColor(UPPER_COLOR_RED);
        }
        // Progress is scaled so 56 fills the view: 28 on a 200 px view gives 100 px. Before the
        // first measure measureHeight is 0, so the target is 0.
        mComputeProgress= progress/56f*measureHeight;
        // Resetting to the bottom makes every call grow the bar from zero.
        endY=measureHeight;
        ValueAnimator va=ValueAnimator.ofFloat(0f,mComputeProgress);
        va.setDuration(ANIMATION_DURATION);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value=(Float)animation.getAnimatedValue();
                // A frame value of 100 on a 200 px view puts the bar's end at y 100.
                endY=measureHeight-value;
                invalidate();
            }
        });
        va.start();
    }
}
