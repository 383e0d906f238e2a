/*
 * Turns a downward drag on the first child into a refresh, with a header view added behind the
 * content. onInterceptTouchEvent claims the gesture only when the finger has moved down past the
 * touch slop and the content cannot scroll further up. onTouchEvent then moves the content by half
 * the finger distance and reports the pull fraction to the header. A release at one header height
 * or more calls startRefresh, which parks the content at the header height and calls the listener.
 * A shorter release, or finishRefresh, animates the content back to zero and shrinks the header;
 * mRefreshing blocks all touch handling until finishRefresh runs.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull to refresh: pulling the content down past the header's height and letting go starts a
 * refresh; the sun header grows with the pull and turns while refreshing.
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * This class calls the header in this order: onBegin, onPull repeatedly, onRelease, then
     * onRefreshing or onComlete. The fraction is the offset divided by the header height, so 1 is
     * the refresh threshold.
     */
    public interface MaterialHeadListener {
        void onComlete(MaterialRefreshLayout materialRefreshLayout);

        void onBegin(MaterialRefreshLayout materialRefreshLayout);

        void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction);

        void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction);

        void onRefreshing(MaterialRefreshLayout materialRefreshLayout);
    }

    /**
     * The content moves half as far as the finger, so a 100 px drag gives a 50 px offset.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_MS = 200;

    private final SunLayout mHeader;
    /**
     * 70 dp in pixels. It is the header's height and also the release threshold, and the pull is
     * capped at twice this value.
     */
    private final float mHeaderHeight;
    private final int mTouchSlop;
    private View mContent;
    private MaterialRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new SunLayout(context);
        // The header starts at scale zero, and moveTo(0) shrinks it back to this state.
        mHeader.setScaleX(0f);
        mHeader.setScaleY(0f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be read before the header is inserted at index 0, because afterwards
        // getChildAt(0) would return the header.
        mContent = getChildAt(0);
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mHeaderHeight));
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Skips the drag: it shows the header at full pull and starts refreshing as a past-threshold
     * release would. It is ignored while a refresh is already running.
     */
    public void autoRefresh() {
        if (mRefreshing) {
            return;
        }
        mHeader.onBegin(this);
        mHeader.onPull(this, 1f);
        startRefresh();
    }

    /**
     * Clears the flag before animating so touches work again at once. Because it returns early
     * when no refresh is running, repeated calls notify the listener only once.
     */
    public void finishRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeader.onComlete(this);
        moveTo(0);
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted while refreshing, or before inflation has set mContent.
        if (mRefreshing || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A small move, an upward move, or content that can still scroll up leaves the
                // event with the child.
                if (ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1)) {
                    mDragging = true;
                    mHeader.onBegin(this);
                }
                break;
            default:
                break;
        }
        // Once mDragging is true, returning true sends the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped to 0..2× header height. With a 70 px header, a finger 200
                // px below the down point gives 100 px (under the 140 cap), so the fraction is
                // about 1.43. A finger above the down point gives 0.
                mOffset = Math.max(0f, Math.min((ev.getY() - mDownY) * DRAG_RATE, mHeaderHeight * 2));
                mContent.setTranslationY(mOffset);
                mHeader.onPull(this, mOffset / mHeaderHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mHeader.onRelease(this, mOffset / mHeaderHeight);
                // A pull of at least one header height refreshes; anything shorter completes the
                // header and sends the content back.
                if (mOffset >= mHeaderHeight) {
                    startRefresh();
                } else {
                    mHeader.onComlete(this);
                    moveTo(0);
                }
                return true;
            default:
                // Other actions, such as a second pointer, get FrameLayout's default handling.
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        // Set first, so both touch handlers ignore input during the move animation and the
        // listener callback.
        mRefreshing = true;
        moveTo(mHeaderHeight);
        mHeader.onRefreshing(this);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * mOffset takes the target at once rather than when the animation ends. The header shrinks
     * only on a return to zero; at mHeaderHeight it keeps its last scale.
     */
    private void moveTo(float y) {
        mOffset = y;
        if (mContent != null) {
            mContent.animate().translationY(y).setDuration(ANIM_MS).start();
        }
        if (y == 0) {
            mHeader.animate().scaleX(0f).scaleY(0f).setDuration(ANIM_MS).start();
        }
    }
}
