/*
 * Plays a timed boost sequence on an inflated layout holding a meter, a blue backdrop, a rocket
 * image and three streak lines, all driven by one AnimatorSet built once in the constructor. The
 * meter shrinks away and the backdrop grows in. The rocket turns, wobbles and flies off along a
 * diagonal while the lines streak past in four ever faster bursts. Then the meter returns and
 * fills up to meterPercent. setMeterPercent stores the target that this final fill reads on every
 * frame, and writes to the meter directly only while the sequence is idle. Separate helpers
 * animate the meter alone and flip the rocket about a diagonal axis.
 */
package com.taldario.locker.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.uma.utils.UMaCommonUtils;

public class BoostView extends FrameLayout {
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_GRAY = Color.parseColor("#b2444444");
    private static final int COLOR_BLUE = Color.parseColor("#CC4990E2");
    private static final int COLOR_60_PERCENT_WHITE = Color.parseColor("#99FFFFFF");
    private static final int COLOR_90_PERCENT_WHITE = Color.parseColor("#E6FFFFFF");
    private View mBoostBlueBg;
    private MeterView mMeterView;
    private ImageView mRocket;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    /**
     * The whole boost sequence, built once and reused, so listeners added through
     * setAnimatorListener stay on it for every later run.
     */
    private Animator mBoostAnimator;
    /**
     * Target fill from 0 to 1 that the meter reaches at the end of the boost; the fill animator
     * multiplies it by its fraction on each frame, so a change made during a run still takes
     * effect.
     */
    private float meterPercent = 0.3f;

    public BoostView(Context context) {
        this(context, null);
    }

    public BoostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the layout must be inflated and the child views found before
     * initBoostAnimator, because every animator targets those view references.
     */
    public BoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sl_view_boost, this);
        mBoostBlueBg = findViewById(R.id.boost_blue_bg);
        mMeterView = (MeterView) findViewById(R.id.boost_meter);
        mRocket = (ImageView) findViewById(R.id.boost_rocket);
        mLine1 = findViewById(R.id.boost_line_1);
        mLine2 = findViewById(R.id.boost_line_2);
        mLine3 = findViewById(R.id.boost_line_3);
        Utils.setViewBackgroundTint(mBoostBlueBg, COLOR_BLUE);
        Utils.setViewBackgroundTint(mMeterView, COLOR_60_PERCENT_WHITE);
        setImageViewTint(mRocket, COLOR_90_PERCENT_WHITE);
        initBoostAnimator();
    }

    private void initBoostAnimator() {
        // Builds the set only once; a second call leaves the existing set, and any listeners on
        // it, in place.
        if (null != mBoostAnimator) {
            return;
        }
        // animator set
        AnimatorSet set = new AnimatorSet();

        // 仪表盘的大小变化
        PropertyValuesHolder meterXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f);
        PropertyValuesHolder meterYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f);
        ObjectAnimator meterZoomInOut = ObjectAnimator.ofPropertyValuesHolder(mMeterView, meterXHolder,
                meterYHolder);
        meterZoomInOut.setDuration(400);
        // AnticipateInterpolator with tension 3 first pushes the scale above 1 before it collapses
        // to 0.
        meterZoomInOut.setInterpolator(new AnticipateInterpolator(3.0f));
        // Timeline in ms from the set's start, where after(n) means a start n ms in: the meter
        // shrinks 0–400, the backdrop grows 200–400, the rocket turns 300–400 and 400–500, wobbles
        // 500–4000, pulls back 4000–4700 and flies 4700–5000; the meter regrows 5000–5400, the
        // rocket turns back 5300–5400, and the meter fills 5400–6400, which ends the set.
        set.play(meterZoomInOut);

        // 蓝色背景显示
        PropertyValuesHolder bgXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f);
        PropertyValuesHolder bgYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f);
        ObjectAnimator blueBgZoomIn = ObjectAnimator.ofPropertyValuesHolder(mBoostBlueBg, bgXHolder,
                bgYHolder);
        blueBgZoomIn.setDuration(200);
        blueBgZoomIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The backdrop is shown only as its scale-up begins, and it is hidden again when
                // the meter starts to regrow.
                mBoostBlueBg.setVisibility(VISIBLE);
            }
        });
        blueBgZoomIn.setInterpolator(new OvershootInterpolator(1.2f));
        set.play(blueBgZoomIn).after(200);

        // 火箭旋转，开场动画
        PropertyValuesHolder rocketRotationHolder = PropertyValuesHolder.ofFloat(View.ROTATION, 0.0f, -90.0f);
        PropertyValuesHolder rocketRotationXHolder = PropertyValuesHolder.ofFloat(View.ROTATION_X, 0.0f, -10.0f);
        PropertyValuesHolder rocketRotationYHolder = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0.0f, 90.0f);
        // Rotation to -90 with rotationY to 90 leaves the rocket edge-on, so the jump to the next
        // animator's starting rotation of 90 and rotationY of -90 cannot be seen.
        ObjectAnimator rocketEnterAnimator = ObjectAnimator.ofPropertyValuesHolder(mRocket, rocketRotationHolder,
                rocketRotationXHolder, rocketRotationYHolder);
        rocketEnterAnimator.setDuration(100);
        rocketEnterAnimator.setInterpolator(new LinearInterpolator());
        rocketEnterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setImageViewTint(mRocket, COLOR_90_PERCENT_WHITE);
            }
        });
        set.play(rocketEnterAnimator).after(300);

        // 火箭转过来
        PropertyValuesHolder rocketForwardHolder = PropertyValuesHolder.ofFloat(View.ROTATION, 90.0f, 0.0f);
        PropertyValuesHolder rocketForwardXHolder = PropertyValuesHolder.ofFloat(View.ROTATION_X, 0.0f, -10.0f);
        PropertyValuesHolder rocketForwardYHolder = PropertyValuesHolder.ofFloat(View.ROTATION_Y, -90.0f, 0.0f);
        ObjectAnimator rocketForwardAnimator = ObjectAnimator.ofPropertyValuesHolder(mRocket, rocketForwardHolder,
                rocketForwardXHolder, rocketForwardYHolder);
        rocketForwardAnimator.setDuration(100);
        // Starts when the entry turn ends at 400 ms and finishes with rotation and rotationY at 0
        // but rotationX still at -10, which no later animator in the set changes.
        set.play(rocketForwardAnimator).after(rocketEnterAnimator);
        // 火箭抖动
        ValueAnimator wobbleAnimator = ValueAnimator.ofFloat(0.0f, 50.264f).setDuration(3500);
        wobbleAnimator.setInterpolator(new LinearInterpolator());
        wobbleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // The start point is captured on the first frame, when the view's translation at run
            // time is known; NaN marks it as not yet captured. These fields live in the listener,
            // so later runs keep the first capture.
            float startTranslationX = Float.NaN;
            float startTranslationY = Float.NaN;
            int mAmplitude = 1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (Float.isNaN(startTranslationX)) {
                    startTranslationX = mRocket.getTranslationX();
                    startTranslationY = mRocket.getTranslationY();
                    mAmplitude = UMaCommonUtils.dip2px(getContext(), 2);
                }
                // X and Y get the same offset, so the shake runs along a diagonal; for example, a
                // sine of 0.5 with an amplitude of 4 moves both by 2.
                float value = (float) Math.sin((Float) animation.getAnimatedValue()) * mAmplitude;
                mRocket.setTranslationX(startTranslationX + value);
                mRocket.setTranslationY(startTranslationY + value);
            }
        });
        wobbleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resetting to 0 matches the 0 start values of the pull-back animator that follows
                // at 4000 ms.
                mRocket.setTranslationX(0.0f);
                mRocket.setTranslationY(0.0f);
            }
        });
        set.play(wobbleAnimator).after(rocketForwardAnimator);
        // 火箭起飞
        final int rocketOffset = UMaCommonUtils.dip2px(getContext(), 20);
        // Pulls the rocket by rocketOffset to the left and downwards (positive Y is down) from
        // 4000 to 4700 ms, before the flight.
        PropertyValuesHolder gotoStartXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0,
                -rocketOffset);
        PropertyValuesHolder gotoStartYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0,
                rocketOffset);
        ObjectAnimator gotoStartAnimator = ObjectAnimator.ofPropertyValuesHolder(mRocket, gotoStartXHolder,
                gotoStartYHolder);
        gotoStartAnimator.setDuration(700);
        gotoStartAnimator.setInterpolator(new DecelerateInterpolator());
        set.play(gotoStartAnimator).after(4000);

        int rocketOffset2 = UMaCommonUtils.dip2px(getContext(), 60);
        // The flight starts exactly where the pull-back ended, at (-rocketOffset, rocketOffset),
        // and goes to (rocketOffset2, -rocketOffset2), which is up and to the right.
        PropertyValuesHolder flyXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -rocketOffset,
                rocketOffset2);
        PropertyValuesHolder flyYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, rocketOffset,
                -rocketOffset2);
        ObjectAnimator flyAnimator = ObjectAnimator.ofPropertyValuesHolder(mRocket, flyXHolder, flyYHolder);
        flyAnimator.setDuration(300);
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRocket.setTranslationY(0.0f);
                mRocket.setTranslationX(0.0f);
                // The rocket is hidden and moved back to its resting place, and the turn-back at
                // 5300 ms shows it again.
                mRocket.setVisibility(INVISIBLE);
            }
        });
        set.play(flyAnimator).after(gotoStartAnimator);

        // 仪表回来
        PropertyValuesHolder meterInXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f);
        PropertyValuesHolder meterInYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f);
        ObjectAnimator meterZoomOut = ObjectAnimator.ofPropertyValuesHolder(mMeterView, meterInXHolder,
                meterInYHolder);
        meterZoomOut.setDuration(400);
        meterZoomOut.setInterpolator(new OvershootInterpolator(3.0f));
        meterZoomOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Zeroes the meter before it regrows so the later fill starts from empty, and
                // hides the backdrop for the closing part.
                mMeterView.setMeterPercent(0.0f);
                mBoostBlueBg.setVisibility(INVISIBLE);
            }
        });
        set.play(meterZoomOut).after(flyAnimator);

        // 火箭翻回来
        final ObjectAnimator rocketTurnBackAnimator = ObjectAnimator.ofFloat(mRocket, View.ROTATION_Y, 90.0f, 0.0f)
                .setDuration(100);
        // Starts at 5300 ms while the meter is still regrowing; the rocket reappears edge-on at
        // rotationY 90 and turns to face forward.
        rocketTurnBackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setImageViewTint(mRocket, COLOR_90_PERCENT_WHITE);
                mRocket.setVisibility(VISIBLE);
            }
        });
        set.play(rocketTurnBackAnimator).after(5300);

        // 仪表变化
        ValueAnimator meterAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(1000);
        meterAnimator.setInterpolator(new DecelerateInterpolator());

        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentPercent = animation.getAnimatedFraction();
                // Reads the meterPercent field on every frame, so the fill ends at the latest
                // value given to setMeterPercent; for example, fraction 0.5 with the default 0.3
                // shows 0.15.
                mMeterView.setMeterPercent(currentPercent * meterPercent);
            }
        });
        // Runs from 5400 to 6400 ms and is the last animator to finish, so the set's end listeners
        // fire after it.
        set.play(meterAnimator).after(meterZoomOut);

        int lineOffset = UMaCommonUtils.dip2px(getContext(), 25);
        int lineFlyOffset = UMaCommonUtils.dip2px(getContext(), 125);
        // Each line starts up-right of its layout spot at (+offset, -offset) and goes down-left to
        // (-lineFlyOffset, +lineFlyOffset), opposite to the rocket's flight; the three lines use
        // offsets from 25, 40 and 50 passed to dip2px.
        PropertyValuesHolder transXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, lineOffset,
                -lineFlyOffset);
        PropertyValuesHolder transYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -lineOffset,
                lineFlyOffset);
        ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(mLine1, transXHolder, transYHolder)
                .setDuration(500);
        transAnimator.setInterpolator(new AccelerateInterpolator());

        int lineOffset2 = UMaCommonUtils.dip2px(getContext(), 40);
        PropertyValuesHolder trans2XHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, lineOffset2,
                -lineFlyOffset);
        PropertyValuesHolder trans2YHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -lineOffset2,
                lineFlyOffset);
        ObjectAnimator trans2Animator = ObjectAnimator.ofPropertyValuesHolder(mLine2, trans2XHolder, trans2YHolder)
                .setDuration(500);
        trans2Animator.setInterpolator(new AccelerateInterpolator());

        int lineOffset3 = UMaCommonUtils.dip2px(getContext(), 50);
        PropertyValuesHolder trans3XHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, lineOffset3,
                -lineFlyOffset);
        PropertyValuesHolder trans3YHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -lineOffset3,
                lineFlyOffset);
        ObjectAnimator trans3Animator = ObjectAnimator.ofPropertyValuesHolder(mLine3, trans3XHolder, trans3YHolder)
                .setDuration(500);
        trans3Animator.setInterpolator(new AccelerateInterpolator());
        // The third line lags the second by 100 ms, and the clones below copy this start delay
        // too.
        trans3Animator.setStartDelay(100);

        set.play(transAnimator).after(1000);
        set.play(trans2Animator).with(trans3Animator).after(transAnimator);

        // Clones keep the targets, property values and interpolator and differ only in duration,
        // so each later burst replays the same paths faster, at 250, then 125, then 100 ms per
        // line.
        ObjectAnimator animator2 = transAnimator.clone().setDuration(250);
        ObjectAnimator animator22 = trans2Animator.clone().setDuration(250);
        ObjectAnimator animator23 = trans3Animator.clone().setDuration(250);

        set.play(animator2).after(2500);
        set.play(animator22).with(animator23).after(animator2);

        ObjectAnimator animator3 = transAnimator.clone().setDuration(125);
        ObjectAnimator animator32 = trans2Animator.clone().setDuration(125);
        ObjectAnimator animator33 = trans3Animator.clone().setDuration(125);

        set.play(animator3).after(3500);
        set.play(animator32).with(animator33).after(animator3);


        ObjectAnimator animator4 = transAnimator.clone().setDuration(100);
        ObjectAnimator animator42 = trans2Animator.clone().setDuration(100);
        ObjectAnimator animator43 = trans3Animator.clone().setDuration(100);

        set.play(animator4).after(4500);
        set.play(animator42).with(animator43).after(animator4);

        mBoostAnimator = set;
    }

    /**
     * Adds rather than replaces, so each call stacks another listener on the set for every later
     * run; listeners see the whole sequence, which ends at about 6400 ms.
     */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        mBoostAnimator.addListener(listener);
    }

    /**
     * A call made during a run is ignored rather than restarting the sequence.
     */
    public void startBoost() {
        if (!mBoostAnimator.isRunning()) {
            mBoostAnimator.start();
        }
    }

    public void setMeterPercent(@FloatRange(from = 0.0, to = 1.0) float percent) {
        // An equal non-zero value is skipped, while 0 always passes, so a reset to empty is never
        // dropped.
        if (percent == meterPercent && percent != 0.0f) {
            return;
        }
        meterPercent = percent;
        // During the boost only the field is updated; the regrow step zeroes the meter and the
        // fill animator reads the field, so a direct write now would be overwritten.
        if (!mBoostAnimator.isRunning()) {
            mMeterView.setMeterPercent(percent);
        }
    }

    private static void setImageViewTint(@NonNull ImageView imageView, @ColorInt int color) {
        // ImageView 的 TintList 从 API 21 开始支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintList(ColorStateList.valueOf(color));
        } else {
            imageView.setColorFilter(color);
        }
    }
    /**
     * Holds the animator from the latest setMeterPercentWithAnimation call so
     * cancelMeterPercentAnimation can stop it; it is null when none is pending.
     */
    ValueAnimator mMeterIncreaseAnimator;

    /**
     * 加速动画
     */
    public synchronized void setMeterPercentWithAnimation(final float percent) {
        // Each call builds a new 800 ms animator and replaces the field; the meter shows the
        // decelerated fraction times percent, so fraction 0.5 with percent 0.6 gives 0.3.
        mMeterIncreaseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(800);
        mMeterIncreaseAnimator.setInterpolator(new DecelerateInterpolator());
        mMeterIncreaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentPercent = animation.getAnimatedFraction();
                mMeterView.setMeterPercent(currentPercent * percent);
            }
        });
        mMeterIncreaseAnimator.start();
    }

    public synchronized void cancelMeterPercentAnimation() {
        if(mMeterIncreaseAnimator != null) {
            // end() jumps to the final frame, which sets the meter to the full target once more,
            // so the meter is set to 0 afterwards to leave it empty; nulling the field makes later
            // calls no-ops.
            mMeterIncreaseAnimator.end();
            mMeterIncreaseAnimator.cancel();
            mMeterView.setMeterPercent(0);
            mMeterIncreaseAnimator = null;
        }
    }

    /**
     * 启动火箭图标的复杂动画。
     */
    public void startRocketIconRotateAnimation() {
        // A new animation object is made for each start, so its matrices and angles begin fresh.
        mRocket.startAnimation(new DiagonalRotateAnimation());
    }

    /**
     * Flips a view by turning it about a diagonal axis through its centre, built from a camera
     * tilt about X placed between rotations of -135 and +135 degrees; by default it goes from 0 to
     * 180 over 500 ms and holds the last frame.
     */
    public class DiagonalRotateAnimation extends Animation {
        private float mFromDegrees = 0.0f;
        private float mToDegrees = 180f;
        private int mCenterWidth;
        private int mCenterHeight;
        private Camera mCamera = new Camera();
        private Matrix matrix2 = new Matrix();
        private Matrix matrix3 = new Matrix();

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.setDuration(500);
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
            mCenterWidth = width / 2;
            mCenterHeight = height / 2;
            // matrix3 holds the fixed +135 degree rotation that is applied last in every frame.
            matrix3.postRotate(135.0f);
        }

        /**
         * toDegrees acts as a sweep added to fromDegrees, not as an end angle, so setDegrees(30,
         * 90) gives angles from 30 to 120.
         */
        public void setDegrees(float fromDegrees, float toDegrees) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final Matrix matrix = t.getMatrix();
            // With the defaults, interpolatedTime 0.5 gives 90 degrees, where the view is edge-on.
            final float degrees = mFromDegrees + ((mToDegrees) * interpolatedTime);

            // 第一步：绕x轴，先转至180度平面。
            mCamera.save();
            // save and restore keep each frame's rotateX from adding to the previous one;
            // getMatrix copies the camera's 3D tilt into the transformation's matrix.
            mCamera.rotateX(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();

            // 第二步：再旋转-135度。
            matrix2.postRotate(-135.0f);
            // setConcat(a, b) applies b first, so the result rotates by -135, then tilts about X,
            // then rotates by +135 through matrix3; together these turn the view about a line at
            // 135 degrees instead of the horizontal axis.
            matrix2.setConcat(matrix, matrix2);

            // 第三步：再沿正135度旋转至正确方向。
            matrix2.setConcat(matrix3, matrix2);

            // 强制刷新matrix
            matrix.set(matrix2);
            // matrix2 must be reset for the next frame, because postRotate adds to what it already
            // holds and would keep stacking -135.
            matrix2.reset();

            // The camera and the rotations act about the top-left origin; shifting the view's
            // centre to the origin first and back afterwards makes the centre the pivot.
            matrix.preTranslate(-mCenterWidth, -mCenterHeight);
            matrix.postTranslate(mCenterWidth, mCenterHeight);
        }
    }


}
