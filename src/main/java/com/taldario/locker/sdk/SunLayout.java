/*
 * A FrameLayout that holds one SunRefresh drawing and is driven by a MaterialRefreshLayout through
 * its header callbacks. onBegin collapses the view to almost zero scale, and onPull grows it in
 * step with the pull fraction clamped to 0..1. onRefreshing starts an endless rotation of the
 * child, and onComlete cancels it. The size and style setters only forward to the child, which
 * redraws itself.
 */
package com.taldario.locker.sdk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * <p>
 * 太阳加载动画
 * </p>
 */
public class SunLayout extends FrameLayout implements MaterialRefreshLayout.MaterialHeadListener{

    private static final String Tag = "SunLayout";
    protected static final int DEFAULT_SUN_RADIUS = 7;// 默认的圆的半径
    private ObjectAnimator mAnimator;
    private SunRefresh sunRefresh;

    public SunLayout(Context context) {
        this(context, null);
    }

    public SunLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        sunRefresh = new SunRefresh(context);
        addView(sunRefresh);
    }

    /**
     * Radius, line width and line length are passed in dp, and SunRefresh converts them to pixels.
     * Color and line count are used as given.
     */
    public void setSunRadius(int value) {
        sunRefresh.setSunRadius(value);
    }

    public void setSunColor(int value) {
        sunRefresh.setSunColor(value);
    }

    public void setLineNum(int value) {
        sunRefresh.setLineNum(value);
    }

    public void setLineWidth(int value) {
        sunRefresh.setLineWidth(value);
    }

    public void setLineLength(int value) {
        sunRefresh.setLineLength(value);

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void startSunLineAnim(View target) {
        // The animator is built once and stays bound to the first target. Later calls with another
        // view still rotate that first one.
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(target, View.ROTATION, 0f, 360f);
            // One full turn every 2000 ms at constant speed, restarted forever until it is
            // cancelled.
            mAnimator.setDuration(2000);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Skipping start() while the animator is running keeps the angle from jumping back to 0 if
        // onRefreshing fires again during a refresh.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    @Override
    public void onComlete(MaterialRefreshLayout materialRefreshLayout) {
        // The animator is null before the first refresh, since none has been made yet.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void onBegin(MaterialRefreshLayout materialRefreshLayout) {
        ViewCompat.setScaleX(this, 0.001f);
        ViewCompat.setScaleY(this, 0.001f);
    }

    @Override
    public void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction) {
        fraction = limitValue(1f, fraction);
        ViewCompat.setScaleX(this, fraction);
        ViewCompat.setScaleY(this, fraction);
    }

    @Override
    public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
        startSunLineAnim(sunRefresh);
    }

    @Override
    public void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction) {

    }

    /**
     * Clamps value into 0..max for a non-negative max. With max 1, value 1.4 gives mi 1 and
     * returns 1, value -0.2 raises mi to 0 and returns 0, and value 0.5 returns 0.5.
     */
    private float limitValue(float max, float value) {
        float min = 0;
        float mi = Math.min(max, value);
        float ma = Math.max(max, value);
        if (min > mi) {
            mi = min;
        }
        if (mi < ma) {
            return mi;
        }
        return ma;
    }

}
