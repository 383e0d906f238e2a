/*
 * Smooths the first frames of an animation. On each update it compares how many update callbacks
 * have passed since the first one with the time elapsed, and restarts or nudges the play time when
 * the first frame arrived late. It acts only after setVisible(true), and detaches itself once more
 * than one further callback has been counted.
 */
package org.uma.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class FirstFrameAnimatorHelper extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Static, so update callbacks from every helper instance advance the same counter.
     */
    private static long frameCount;

    private View view;
    private boolean visible;
    /**
     * -1 marks that the first update has not been seen yet.
     */
    private long startTimeMillis = -1;
    private long startFrame;
    private boolean delayApplied;
    /**
     * Guards the block below, since setCurrentPlayTime can call onAnimationUpdate on this listener
     * again.
     */
    private boolean updating;

    public FirstFrameAnimatorHelper(ValueAnimator animator, View view) {
        this.view = view;
        animator.addUpdateListener(this);
    }

    public FirstFrameAnimatorHelper(ViewPropertyAnimator animator, View view) {
        this.view = view;
        // A ViewPropertyAnimator keeps one listener, so this replaces any set earlier; the update
        // listener is attached later, in onAnimationStart.
        animator.setListener(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).addUpdateListener(this);
            // Runs the check once at start instead of waiting for the first tick.
            onAnimationUpdate((ValueAnimator) animator);
        }
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        long curTime = System.currentTimeMillis();

        if (startTimeMillis == -1) {
            startFrame = frameCount;
            startTimeMillis = curTime;
        }

        // Skipped once the play time reaches the duration.
        if (!updating && visible && animation.getCurrentPlayTime() < animation.getDuration()) {
            updating = true;
            // Use frame count (if it's ticking) or time-elapsed (if not) to determine when do
            // start animations.
            if (frameCount - startFrame == 0 && (curTime < startTimeMillis + 1000L)) {
                // Animation started during a long frame. Restart the animation.
                // Using a 1-second timeout to prevent infinite loops.
                view.getRootView().invalidate();
                animation.setCurrentPlayTime(0);
            } else if (frameCount - startFrame == 1 && (curTime < startTimeMillis + 1000L) && !delayApplied && curTime > startTimeMillis+16) {
                // Animation started after first frame; still recovering.
                // Apply a delay:
                animation.setCurrentPlayTime(16);
                // Ensures the 16 ms nudge is applied at most once per helper.
                delayApplied = true;
            } else if (frameCount - startFrame > 1) {
                // The removal is posted to the view's queue so that it happens outside this update
                // callback.
                view.post(new Runnable() {
                    public void run() {
                        animation.removeUpdateListener(FirstFrameAnimatorHelper.this);
                    }
                });
            }
            updating = false;
        }
        // Counts every callback, nested ones included, and whether or not the block above ran.
        ++frameCount;
    }
}
