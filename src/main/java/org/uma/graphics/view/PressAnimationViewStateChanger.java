/*
 * Gives a view a press "bounce" by scaling its canvas with a press factor the view stores.
 * Pressing the view sets the factor to 0.9 and prepares an animator through 0.9, 1.1 and 1.
 * Releasing the view starts that animator, and when it ends the stored animator is cleared.
 * onPreViewDraw applies the current factor around the view's pivot before drawing.
 */
package org.uma.graphics.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

public class PressAnimationViewStateChanger implements IAnimationViewStateChanger {
    /**
     * Shared by every instance; the interpolator keeps no per-animation state.
     */
    private static final TimeInterpolator interpolator = new DecelerateInterpolator();
    private final int duration;
    private ValueAnimator pressAnimator;
    /**
     * Weak reference to the view that was last pressed, so resetPressAnimation can restore its
     * factor without keeping the view alive.
     */
    private WeakReference<IAnimationView> viewRef;
    private Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Clearing the field lets the next press build a fresh animator and stops a release
            // from replaying the finished one.
            pressAnimator = null;
        }
    };

    public PressAnimationViewStateChanger(int duration) {
        this.duration = duration;
    }


    public PressAnimationViewStateChanger() {
        this(100);
    }

    @Override
    public int onPreViewDraw(IAnimationView animationView, Canvas canvas) {
        // -1 tells the caller that nothing was saved; otherwise the caller gets the canvas save
        // count to restore to.
        int saved = -1;
        float attention = animationView.getPressAttention();
        // A factor of exactly 1 means no scaling and is skipped. So is a non-positive factor,
        // which would collapse or mirror the drawing.
        if (attention > 0 && Float.compare(attention, 1f) != 0) {

            saved = canvas.save();
            canvas.scale(attention, attention, animationView.getPressPivotX(), animationView.getPressPivotY());
        }

        return saved;
    }

    private void resetPressAnimation() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        IAnimationView animationView = viewRef == null ? null : viewRef.get();
        if (animationView != null)
            animationView.setPressAttention(1f);

        pressAnimator = null;
    }

    @Override
    public int onAfterViewDraw(IAnimationView animationView, Canvas canvas) {
        return 0;
    }

    @Override
    public void cancelCurrentStateAnimation(IAnimationView animationView) {
        resetPressAnimation();
        animationView.setPressAttention(1f);
    }

    @Override
    public void onDrawableStateChange(IAnimationView animationView) {
        if (animationView.isPressed()) {
            resetPressAnimation();
            animationView.setPressAttention(0.9f);
            // The animator is built here but not started. The shrink to 0.9 stays visible while
            // the finger is down, and the bounce runs only on release.
            viewRef = new WeakReference<>(animationView);
            // ObjectAnimator drives the "pressAttention" property by calling the view's
            // setPressAttention(float) on each frame.
            pressAnimator = ObjectAnimator.ofFloat(animationView, "pressAttention", 0.9f, 1.1f, 1f);
            pressAnimator.setDuration(duration);
            pressAnimator.setInterpolator(interpolator);
            pressAnimator.addListener(listener);

        } else if (animationView.getPressAttention() != 1f) {
            // Starts only an animator prepared by an earlier press and not yet running. A second
            // state change during the release therefore does not restart it.
            if (pressAnimator != null && !pressAnimator.isRunning()) {
                pressAnimator.start();
            }
        }
    }
}
