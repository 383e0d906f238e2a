/*
 * Fades two hint texts in the lock screen layout, an unlock hint and a charging hint, on timers
 * posted to a Handler on the main looper. Callers report the power state through plugPower and the
 * screen state through onScreenOnOrOff, and each of these clears pending messages before
 * scheduling the next step. While unplugged, the handler loops the unlock hint between hidden and
 * shown; while plugged, it swaps the unlock and charging hints back and forth. isPluggedIn is
 * shared state, read both when steps are scheduled and when a fade ends. Clicking the shimmer area
 * shakes the whole root view sideways.
 */
package com.taldario.locker.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.uma.utils.UMaCommonUtils;

/**
 * Alternates the unlock hint shimmer and the charging hint shimmer depending on
 * the power plug state and the screen state. The timers run on the main looper.
 */
class ShimmerHelper implements View.OnClickListener {

    private static final String TAG = "ShimmerHelper";

    /**
     * Delay in ms that the unlock hint stays shown, while unplugged, before it is hidden.
     */
    private static final long PLUGGED_NO_TIME_UNLOCK = 6 * 1000L;
    private static final long TIME_UNLOCK = 2 * 1000L;

    private static final long PLUGGED_NO_TIME_CHARGING = 3 * 1000L;
    private static final long TIME_CHARGING = 6 * 1000L;

    /**
     * Message codes handled by InnerHandler. Each handled code posts the next one, so a cycle
     * keeps running until the queue is cleared.
     */
    private static final int MSG_WHAT_TO_HIDE_UNLOCK = 1;
    private static final int MSG_WHAT_TO_SHOW_UNLOCK = 0;
    private static final int MSG_WHAT_SHOW_UNLOCK_HIDE_CHARGING = 2;
    private static final int MSG_WHAT_SHOW_CHARGING_HIDE_UNLOCK = 3;

    /**
     * Bound to the main looper, so messages and the view animations they start run on the UI
     * thread.
     */
    private final Handler mHandler = new InnerHandler();
    private final Context mContext;
    private RelativeLayout rootView;

    private EnhancedTextView mShimmerUnlockText;
    private TextView mShimmerChargingText;

    private boolean isPluggedIn = false;

    public ShimmerHelper(@NonNull Context context, @NonNull RelativeLayout rootView) {
        mContext = context;
        this.rootView = rootView;
        initShimmerView(rootView);
    }

    private void initShimmerView(@NonNull RelativeLayout rootView) {
        LShimmerFrameLayout shimmerLayout = (LShimmerFrameLayout) rootView.findViewById(R.id.unlock_shimmer_layout);
        shimmerLayout.setDuration(3000);
        shimmerLayout.setOnClickListener(this);
        shimmerLayout.setBaseAlpha(0.5f);
        mShimmerUnlockText = (EnhancedTextView) rootView.findViewById(R.id.ll_unlock_shimmer);
        mShimmerChargingText = (TextView) rootView.findViewById(R.id.charging_shimmer);

        // The typeface is loaded from a font file in the app assets.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "Alphabet-IV.ttf");
        mShimmerUnlockText.setTypeface(typeface);
        String desc = mContext.getString(R.string.locker_descripition);
        if (!TextUtils.isEmpty(desc)) {
            mShimmerUnlockText.setText(desc.toUpperCase());
            int len = desc.toUpperCase().length();
            // Long texts shrink the font and the left icon. 15 to 29 characters get 12 dp text
            // with a 13 dp icon; 30 or more get 10 dp text with a 12 dp icon. Shorter texts keep
            // the sizes set in the layout.
            if (len >= 15) {
                mShimmerUnlockText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        UMaCommonUtils.dip2px(mContext, 12));
                int iconSize = UMaCommonUtils.dip2px(mContext, 13);
                if (len >= 30) {
                    mShimmerUnlockText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            UMaCommonUtils.dip2px(mContext, 10));
                    iconSize = UMaCommonUtils.dip2px(mContext, 12);
                }
                mShimmerUnlockText.setDrawableLeftSize(iconSize, iconSize);
            }
        }
    }

    public void plugPower(boolean isPluggedIn) {
        this.isPluggedIn = isPluggedIn;
        //reset timer
        mHandler.removeCallbacksAndMessages(null);
        // Clearing every pending message stops both cycles, so only the one for the new power
        // state runs. When plugged, the unlock hint is made visible if needed, and 2 s later the
        // handler swaps it for the charging hint.
        if (isPluggedIn) {
            if (mShimmerUnlockText != null && mShimmerUnlockText.getVisibility() != View.VISIBLE) {
                AnimationUtil.startShimmerAnimation(mShimmerUnlockText, true, 200, 0f, 1f);
            }
            mHandler.removeMessages(MSG_WHAT_SHOW_CHARGING_HIDE_UNLOCK);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_CHARGING_HIDE_UNLOCK, 2000);
        } else {
            if (mShimmerUnlockText != null && mShimmerUnlockText.getVisibility() != View.VISIBLE) {
                AnimationUtil.startShimmerAnimation(mShimmerChargingText, false, 200, 1f, 0f, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        AnimationUtil.startShimmerAnimation(mShimmerUnlockText, true, 200, 0f, 1f);
                    }
                });
            }

            //reset timer
            mHandler.removeMessages(MSG_WHAT_TO_HIDE_UNLOCK);
            // The extra 400 ms leaves room for the two 200 ms fades started above before the hide
            // step runs.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_HIDE_UNLOCK, PLUGGED_NO_TIME_UNLOCK + 400);
        }
    }

    /**
     * Puts the hints in a resting state for the current power state without scheduling anything.
     * Plugged shows the unlock hint at once (0 ms) and hides the charging hint; unplugged hides
     * the unlock hint.
     */
    private void initAllShimmerAni() {
        mHandler.removeCallbacksAndMessages(null);
        if (isPluggedIn) {
            AnimationUtil.startShimmerAnimation(mShimmerUnlockText, true, 0, 0f, 1f);
            mShimmerChargingText.setVisibility(View.INVISIBLE);
        } else {
            mShimmerUnlockText.setVisibility(View.INVISIBLE);
        }
    }

    private void startShimmerAnimation() {
        if (isPluggedIn) {
            initAllShimmerAni();
            mHandler.removeMessages(MSG_WHAT_SHOW_CHARGING_HIDE_UNLOCK);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_CHARGING_HIDE_UNLOCK, 2000);
        } else {
            // When unplugged, a hidden hint is shown after 3 s and a visible one is hidden after 6
            // s; the show/hide loop then carries on from that step.
            if (mShimmerUnlockText != null && mShimmerUnlockText.getVisibility() != View.VISIBLE) {
                mHandler.removeMessages(MSG_WHAT_TO_SHOW_UNLOCK);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_SHOW_UNLOCK, 3000);
            } else {
                mHandler.removeMessages(MSG_WHAT_TO_HIDE_UNLOCK);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_HIDE_UNLOCK, PLUGGED_NO_TIME_UNLOCK);
            }
        }
    }

    /**
     * Screen on restarts the cycle for the current power state; screen off clears pending steps
     * and resets the hints.
     */
    public void onScreenOnOrOff(boolean screenOn) {
        if (screenOn) {
            //reset timer
            startShimmerAnimation();
        } else {
            initAllShimmerAni();
        }
    }

    /**
     * Only pending steps are removed; fades already running are not touched by this call.
     */
    public void stopShimmerVisibleTimer() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unlock_shimmer_layout:
                // Shakes the root layout along X by 8 dp.
                AnimationUtil.startShakeAnimator(rootView,View.TRANSLATION_X,UMaCommonUtils
                        .dip2px(v.getContext(),8));
                break;
        }
    }

    private class InnerHandler extends Handler {
        InnerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Unplugged loop: a 600 ms fade-in, then a hide 6 s later.
                case MSG_WHAT_TO_SHOW_UNLOCK:
                    AnimationUtil.startShimmerAnimation(mShimmerUnlockText, true, 600, 0f, 1f);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_HIDE_UNLOCK, PLUGGED_NO_TIME_UNLOCK);
                    break;
                // An 800 ms fade-out, then a show again 3 s later.
                case MSG_WHAT_TO_HIDE_UNLOCK:
                    AnimationUtil.startShimmerAnimation(mShimmerUnlockText, false, 800, 1f, 0f);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_SHOW_UNLOCK, 3000);
                    break;
                // Plugged loop, second half: fade out the charging hint, then fade in the unlock
                // hint, and swap back after 3.2 s.
                case MSG_WHAT_SHOW_UNLOCK_HIDE_CHARGING:
                    AnimationUtil.startShimmerAnimation(mShimmerChargingText, false, 600, 1f, 0f, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            AnimationUtil.startShimmerAnimation(mShimmerUnlockText, true, 600, 0f, 1f);
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_CHARGING_HIDE_UNLOCK, 3200);
                    break;
                case MSG_WHAT_SHOW_CHARGING_HIDE_UNLOCK:
                    //hide unlock, show charging
                    AnimationUtil.startShimmerAnimation(mShimmerUnlockText, false, 600, 1f, 0f, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Power may have been removed while the fade ran; in that case the
                            // unlock hint is brought back instead of the charging hint.
                            if (isPluggedIn) {
                                AnimationUtil.startShimmerAnimation(mShimmerChargingText, true, 600, 0f, 1f);
                            } else {
                                AnimationUtil.startShimmerAnimation(mShimmerUnlockText, true, 200, 0f, 1f);
                            }
                        }
                    });

                    // The unlock hint returns 7.2 s later, so in the plugged cycle the charging
                    // hint shows for about 7.2 s and the unlock hint for about 3.2 s, less fade
                    // times.
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_UNLOCK_HIDE_CHARGING, 7200);
                    break;
            }
        }
    }
}
