/*
 * Static helpers that build and start property and view animations: shakes, circular reveals,
 * fades, scale pulses and a two-stage 3D flip. Most of them start the animation at once.
 * createFixAlphaAnimation instead returns an animator that has not started, and flip3D returns its
 * first-half animation after starting it. Several helpers change visibility before or after
 * animating, so that a faded or hidden view ends in a consistent state.
 */
package com.taldario.locker.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.util.Property;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import org.uma.utils.UMaCommonUtils;

import static android.view.View.ALPHA;
import static android.view.View.SCALE_X;
import static android.view.View.SCALE_Y;
import static android.view.View.TRANSLATION_X;
import static android.view.View.TRANSLATION_Y;

class AnimationUtil {

    public static void startCardShakeAnimator(View view) {
        if (view != null) {
            // CycleInterpolator(1.5f) maps progress to sin(3πt), so over 400 ms the view reaches
            // +6 dp, then -6 dp, then +6 dp, and ends back at 0 rather than staying at the offset.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, TRANSLATION_X, 0, UMaCommonUtils.dip2px(view.getContext(), 6));
            animator.setDuration(400);
            animator.setInterpolator(new CycleInterpolator(1.5f));
            animator.start();
        }
    }

    public static void startShakeAnimator(View view, int duration) {
        AnimatorSet animationSet = new AnimatorSet();
        // Eight keyframes are spread evenly under a linear interpolator, so there are seven
        // segments. For example, a 400 ms duration gives about 57 ms per segment, with the swings
        // decaying from 28 px to 10 px before settling at 0.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, TRANSLATION_X, 0, 28, -28, 28, -28, 10, -10, 0);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.play(animatorX);
        animationSet.setDuration(duration);
        animationSet.start();
    }

    public static void startShakeAnimator(final View view, final Property property, final int offset) {
        if (view == null) {
            return;
        }
        // Properties are compared by identity, so only View's TRANSLATION_X and TRANSLATION_Y
        // constants match; any other property does nothing.
        if (property == TRANSLATION_X) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, TRANSLATION_X, 0, offset);
            animator.setDuration(400);
            animator.setInterpolator(new CycleInterpolator(1.5f));
            animator.start();
        } else if (property == TRANSLATION_Y) {
            // The Y path moves to the offset in 200 ms. When that ends, a second animator bounces
            // back from the offset to 0 over 600 ms.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 0, offset);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, property, offset, 0);
                    objectAnimator.setDuration(600);
                    objectAnimator.setInterpolator(new BounceInterpolator());
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    });
                    objectAnimator.start();
                }
            });
            animator.start();
        }
    }

    public static void startSearchAnimation(final View view, View parentView, View searchBar, final boolean isShow) {

        // search view reveal animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reveal centre: x lies one and a half search-bar widths in from the parent's right
            // edge, and y at half of the parent height minus 12 dp. Example: a 1080×200 px parent,
            // a 100 px bar and 12 dp = 36 px give h=164, x=930, y=82 and startRadius=164.
            int h = parentView.getHeight() - UMaCommonUtils.dip2px(parentView.getContext(), 12);
            int x = parentView.getWidth() - searchBar.getWidth() * 3 / 2;
            int y = h / 2;

            int startRadius = Math.min(parentView.getWidth(), h);

            if (isShow) {
                view.setVisibility(View.VISIBLE);
                // Showing grows the circle from radius 0 to twice the parent width over 400 ms.
                Animator animator = ViewAnimationUtils.createCircularReveal(view, x, y, 0f, parentView.getWidth() * 2);
                animator.setDuration(400);
                animator.start();
            } else {
                // Hiding shrinks the circle from the smaller of parent width and h down to 10 px.
                // Because the reveal stops at 10 px rather than 0, the end listener sets INVISIBLE
                // to remove the small circle that would remain.
                Animator animator = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, 10);
                animator.setDuration(200);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            // Without the circular reveal API the change is immediate, and hiding uses GONE
            // instead of the INVISIBLE that the animated path uses, so layout space is also
            // released.
            if (isShow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Get 3D flip rotate animation
     *
     * @param fromView       currently visible View
     * @param toView         View that becomes visible next
     * @param duration       rotate animation time
     * @param depthZ         animation depth
     * @param animatorNotify on three-dimensional animation listening
     */
    public static Animation flip3D(final View fromView, final View toView, final int duration, final float depthZ, final Animator.AnimatorListener animatorNotify) {
        // Create a 3D rotate effects
        final float width = fromView.getWidth();
        final float height = fromView.getHeight();
        // The first half runs on fromView with an accelerating curve. Its end listener builds the
        // second half (-90 to 0, decelerating) and attaches it to toView, so toView's part begins
        // only after fromView's part finishes.
        final Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, width / 2.0f, height / 2.0f, width * depthZ, true);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator(2.0f));

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animatorNotify != null) {
                    // The caller's Animator listener receives null because these are view
                    // Animations, not Animators.
                    animatorNotify.onAnimationStart(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation animation2 = new Rotate3dAnimation(-90, 0, fromView.getWidth() / 2, fromView.getHeight() / 2, fromView.getWidth() * depthZ, false);
                animation2.setDuration(duration);
                animation2.setInterpolator(new DecelerateInterpolator());
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Visibility swaps when the second half starts, so toView appears as it
                        // turns in and fromView hides.
                        toView.setVisibility(View.VISIBLE);
                        fromView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (animatorNotify != null) {
                            animatorNotify.onAnimationEnd(null);
                        }
                    }
                });
                toView.setAnimation(animation2);
            }
        });

        // Only the first half is returned; the caller's listener hears the end only after the
        // second half, which the caller cannot reach.
        fromView.startAnimation(animation);
        return animation;
    }

    //forget pin tip animation, alpha animate
    public static void startForgotAnimation(View targetView) {
        targetView.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Fades from transparent to opaque over 800 ms. Visibility is set first so that the fade
        // is visible.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, ALPHA, 0f, 1.0f);
        objectAnimator.setDuration(800L);
        set.playTogether(objectAnimator);
        set.start();
    }

    public static void startPointAnimation(View view, boolean isShow, long duration) {
        ObjectAnimator objectAnimator;
        AnimatorSet set = new AnimatorSet();

        // Showing fades up only to 0.6. Hiding fades from 0.6 to 0 but leaves visibility
        // untouched, so the view stays VISIBLE at alpha 0.
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            objectAnimator = ObjectAnimator.ofFloat(view, ALPHA, 0f, 0.6f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(view, ALPHA, 0.6f, 0f);
        }
        objectAnimator.setDuration(duration);
        set.playTogether(objectAnimator);
        set.start();
    }

    public static void startShimmerAnimation(final View target, final boolean isShow, long duration, float from, float to) {
        if (target == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimator;
        // Both branches animate from and to exactly as passed; isShow only decides visibility, set
        // to VISIBLE before showing and to INVISIBLE once a hide ends.
        if (isShow) {
            target.setVisibility(View.VISIBLE);
            objectAnimator = ObjectAnimator.ofFloat(target, ALPHA, from, to);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(target, ALPHA, from, to);
        }
        objectAnimator.setDuration(duration);
        set.playTogether(objectAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        });
        set.start();
    }

    public static void startShimmerAnimation(final View target, final boolean isShow, long duration, float from, float to, final Animator.AnimatorListener listener) {
        if (target == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimator;
        if (isShow) {
            target.setVisibility(View.VISIBLE);
            objectAnimator = ObjectAnimator.ofFloat(target, ALPHA, from, to);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(target, ALPHA, from, to);
        }
        objectAnimator.setDuration(duration);
        set.playTogether(objectAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    target.setVisibility(View.INVISIBLE);
                }
                // The caller's listener is told only of the end, after visibility has already been
                // updated.
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        set.start();
    }

    public static void startPinPointAlpha(View view, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Scales up to 1.6 and back in both axes at once, each half taking half of the given
        // duration.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, SCALE_X, 1f, 1.6f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, SCALE_Y, 1f, 1.6f, 1f);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Returned without being started. Visibility switches to VISIBLE only when the caller starts
     * the animator, so a delayed start keeps the view in its current state until then.
     */
    public static ObjectAnimator createFixAlphaAnimation(final View targetView, float fromAlpha, float toAlpha, long time) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, ALPHA, fromAlpha, toAlpha);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                targetView.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setDuration(time);
        return objectAnimator;
    }

    public static void startChangePinStyleAnimation(View targetView) {
        targetView.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();

        // The scale finishes at 500 ms while the fade runs until 800 ms, so the view reaches full
        // size before full opacity.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(targetView, SCALE_X, 0.7f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(targetView, SCALE_Y, 0.7f, 1.0f);
        objectAnimatorX.setDuration(500L);
        objectAnimatorY.setDuration(500L);

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(targetView, ALPHA, 0.0f, 1.0f);
        objectAnimatorAlpha.setDuration(800L);

        set.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorAlpha);
        set.start();
    }
}
