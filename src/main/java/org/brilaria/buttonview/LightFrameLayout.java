package org.brilaria.buttonview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Sweeps a light image across the layout. The first sweep starts on the first size change, and the
 * rest repeat while start() is in effect.
 */
public final class LightFrameLayout extends FrameLayout {
    private static final String TAG = LightFrameLayout.class.getSimpleName();
    private static final boolean DEBUG = false;
    private View lightImageViewRootView;
    private ImageView lightImageView;
    private float layoutWidth;
    private int imageViewMeasuredWidth;
    private int imageViewMeasuredHeight;
    private ObjectAnimator sweepAnimator;
    /**
     * mMaxCount 0 means no limit; mCurrentCount counts the sweep that is already running.
     */
    private int mMaxCount, mCurrentCount = 1;
    private long mDuration = 700L, mAnimIntervalDuration = 2000L;
    private boolean isAnimRunning;

    // 当代码 new 本类时候会使用这个
    public LightFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    // 当布局文件时候系统会调用这个构造函数实例化该类
    public LightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // defStyleAttr：默认当前操作使用的主题
    public LightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Context applicationContext = getContext().getApplicationContext();
        lightImageViewRootView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.light_view_frame_layout, LightFrameLayout.this, true);
        lightImageView = (ImageView) lightImageViewRootView.findViewById(R.id.light_imageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void startLightTrans() {
        sweepAnimator = ObjectAnimator.ofFloat(lightImageView, View.TRANSLATION_X,
                -imageViewMeasuredWidth * 2, layoutWidth);
        sweepAnimator.setDuration(mDuration);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.start();
        startAnim();
    }

    private void startAnim() {
        // With mMaxCount 3, sweeps run while mCurrentCount goes 1 to 3, so there are 3 sweeps in
        // all.
        if (mCurrentCount >= mMaxCount && mMaxCount > 0) return;
        mCurrentCount++;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Repeats happen only after start(); clear() stops any pending repeat at its next
                // tick.
                if (sweepAnimator != null && isAnimRunning) {
                    sweepAnimator.start();
                    startAnim();
                }
            }
        }, mAnimIntervalDuration);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes are captured and the first sweep starts only once, while the image width is still
        // 0. If the image measured 0 wide, this runs again on the next size change.
        if (imageViewMeasuredWidth == 0) {
            imageViewMeasuredWidth = lightImageView.getMeasuredWidth();
            imageViewMeasuredHeight = lightImageView.getMeasuredHeight();
            // The end point is the layout width plus the image width, so the image leaves the view
            // fully.
            layoutWidth = getMeasuredWidth() + imageViewMeasuredWidth;
            startLightTrans();
        }
    }

    public void setAnimCount(int count) {
        mMaxCount = count;
    }

    public void setAnimDuration(long duration) {
        // Values of zero or less are ignored, and the current duration is kept.
        if (duration <= 0L) return;
        mDuration = duration;
    }

    public void setAnimInterval(long interval) {
        if (interval <= 0L) return;
        mAnimIntervalDuration = interval;
    }

    public void start() {
        isAnimRunning = true;
    }

    public void clear() {
        isAnimRunning = false;
        if (sweepAnimator != null) sweepAnimator.cancel();
    }
}
