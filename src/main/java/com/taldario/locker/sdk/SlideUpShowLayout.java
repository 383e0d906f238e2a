/*
 * A panel that slides vertically by its own translationY: 0 is expanded and its full height is
 * collapsed. onInterceptTouchEvent records where a gesture starts and takes it over once the
 * finger moves more than half the touch slop. onTouch then follows the finger and, on release,
 * snaps the panel open or shut with a 100 ms animation. state goes from collapsed or expanded to
 * moving and back, and the listener hears of it only once an animation ends. Subclasses may hook
 * onDown and onMoving, and must call super in onCollapsed and onExpanded.
 */
package com.taldario.locker.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.IntDef;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SlideUpShowLayout extends RelativeLayout implements View.OnTouchListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "SlideUpShowLayout";
    private View mSlideShowIndicator;
    private float startY;
    private float startTransitionY;
    private int mTouchSlop;
    /**
     * Starts collapsed to match onSizeChanged, which moves the panel down by its full height.
     */
    private int state = STATE_COLLAPSED;

    /**
     * When set, a size change keeps the current position and state instead of resetting to
     * collapsed.
     */
    public boolean mDontMoveWhenCardAnimation;
    private OnSlideStateChangeListener mOnSlideStateChangeListener;


    public SlideUpShowLayout(Context context) {
        this(context, null);
    }

    public SlideUpShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUpShowLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Half the system slop makes drags start sooner than the platform default.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }

    @SlideState
    public int getState() {
        return state;
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        mOnSlideStateChangeListener = listener;
    }

    public void removeOnSlideStateChangeListener() {
        mOnSlideStateChangeListener = null;
    }

    public void collapse() {
        // Nothing happens when already collapsed; from expanded or moving, the panel animates
        // down.
        if (state != STATE_COLLAPSED) {
            collapseWithAnimation();
        }
    }

    public void expanded() {
        if (state != STATE_EXPANDED) {
            expandWithAnimation();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is kept as the indicator; listening to itself sends touches the layout
        // receives to onTouch.
        mSlideShowIndicator = getChildAt(0);
        setOnTouchListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mDontMoveWhenCardAnimation) return;

        // Every resize, including the first layout, moves the panel down by its full height, which
        // is the collapsed position.
        setTranslationY(h);
        state = STATE_COLLAPSED;
    }

    protected int getCollapsedHeight() {
        // The collapsed position equals the full height, so the panel sits just past its own
        // bottom edge.
        return getHeight() + 0;
    }

    @CallSuper
    protected void onCollapsed() {
        if (mOnSlideStateChangeListener != null) {
            mOnSlideStateChangeListener.onStateChanged(STATE_COLLAPSED);
        }
    }

    @CallSuper
    protected void onExpanded() {
        if (mOnSlideStateChangeListener != null) {
            mOnSlideStateChangeListener.onStateChanged(STATE_EXPANDED);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getRawY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startY = y;
                startTransitionY = getTranslationY();
                onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the gesture is taken over; startY is reset so the first move in
                // onTouch is measured from here, not from the down point.
                if (Math.abs(y - startY) > mTouchSlop) {
                    startY = y;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getRawY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                state = STATE_MOVING;
                onMoving();
                // The panel moves by the change since the last event, so every step is relative.
                float dy = y - startY;
                startY = y;
                float newY = getTranslationY() + dy;
                // Positions at or above 0 are not applied, so the panel cannot be dragged past
                // expanded; a step that would cross 0 is dropped whole.
                if (newY > 0) {
                    setTranslationY(newY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away before any move leaves the panel where it is.
                if (state != STATE_MOVING) {
                    break;
                }
            // A cancel after a move falls through to the release logic, so the panel still snaps.
            case MotionEvent.ACTION_UP:
                // ty is the drag since ACTION_DOWN, and less than 10% of the height counts as
                // little. For example, with height 800 and a start at 0, a release at 60 is down
                // less than 80 and opens again, while a release at 120 collapses.
                float ty = getTranslationY() - startTransitionY;
                float absTy = Math.abs(ty);
                boolean moveLittle = absTy < (getMeasuredHeight() * 0.1f);
                boolean moveDown = ty > 0;
                if (moveDown) {
                    if (moveLittle) {
                        expandWithAnimation();
                    } else {
                        collapseWithAnimation();
                    }
                } else {
                    // A short upward drag, such as ty -40 at height 800, collapses; a longer
                    // upward drag, or ty exactly 0, expands.
                    if (ty < 0 && moveLittle) {
                        collapseWithAnimation();
                    } else {
                        expandWithAnimation();
                    }
                }

                break;
        }
        return true;
    }

    /**
     * called while the layout is being dragged
     */
    protected void onMoving() {

    }

    /**
     * finger down
     */
    protected void onDown() {

    }

    private void collapseWithAnimation() {
        // state changes only in the end action, so during the 100 ms it still holds the previous
        // value, moving after a drag.
        ViewCompat.animate(this).translationY(getCollapsedHeight()).setDuration(100)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        state = STATE_COLLAPSED;
                        onCollapsed();
                    }
                }).start();
    }

    private void expandWithAnimation() {
        ViewCompat.animate(this).translationY(0f).setDuration(100)
                .setInterpolator(new DecelerateInterpolator(1.5f))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        state = STATE_EXPANDED;
                        onExpanded();
                    }
                }).start();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_COLLAPSED, STATE_EXPANDED, STATE_MOVING})
    public @interface SlideState {

    }

    /**
     * Values checked by the SlideState annotation and passed to the listener.
     */
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;
    public static final int STATE_MOVING = 2;

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public interface OnSlideStateChangeListener {
        void onStateChanged(@SlideState int state);
    }

}
