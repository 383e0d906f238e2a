/*
 * A compound view showing an icon above a label, used as an on/off switcher. The label text and
 * the on and off icons come from XML attributes, and both icons are tinted bright (on) or dim
 * (off). It replaces its own click handling: a tap plays a short scale bounce on the icon, and
 * only when that animation ends is the listener passed to setOnClickListener called. Taps that
 * arrive while the bounce is running are ignored. setSwitcherState swaps the icon and recolours
 * the label, and the constructor always starts it in the off state.
 */
package com.taldario.locker.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitcherView extends LinearLayout {
    /**
     * Dim tint for the off state; the bright colour below is used for the on state.
     */
    private static final int COLOR_30_PERCENT_WHITE = Color.parseColor("#4CFFFFFF");
    private static final int COLOR_85_PERCENT_WHITE = Color.parseColor("#d8FFFFFF");
    private ImageView mSwitcherIcon;
    private TextView mSwitcherLabel;
    /**
     * Both icons are held already wrapped and tinted, and each is null when its XML attribute is
     * absent.
     */
    private Drawable mSwitcherOnIcon;
    private Drawable mSwitcherOffIcon;

    /**
     * A single animator is reused for every tap, and its end listener is replaced on each start.
     */
    private ObjectAnimator mScaleAnimator;
    /**
     * Set through the overridden setOnClickListener and called only after the bounce finishes,
     * never directly on tap.
     */
    private OnClickListener mLogicOnClickListener;

    public SwitcherView(Context context) {
        this(context, null);
    }

    public SwitcherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitcherView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            inflate(context, R.layout.sl_switcher_view, this);
        } catch (Exception e) {
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Both views come from the inflated layout, which is why setSwitcherState checks them for
        // null before use.
        mSwitcherIcon = (ImageView) findViewById(R.id.switcher_icon);
        mSwitcherLabel = (TextView) findViewById(R.id.switcher_label);

        // Set label text and icon
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switcher);
        try {
            mSwitcherLabel.setText(a.getText(R.styleable.Switcher_switcherLabel));
            mSwitcherOffIcon = a.getDrawable(R.styleable.Switcher_switcherOffIcon);
            if (mSwitcherOffIcon != null) {
                mSwitcherOffIcon = setTint(mSwitcherOffIcon, COLOR_30_PERCENT_WHITE);
            }

            mSwitcherOnIcon = a.getDrawable(R.styleable.Switcher_switcherOnIcon);
            if (mSwitcherOnIcon != null) {
                mSwitcherOnIcon = setTint(mSwitcherOnIcon, COLOR_85_PERCENT_WHITE);
            }

            // The view starts in the off state whatever the caller intends, until setSwitcherState
            // is called.
            mSwitcherIcon.setImageDrawable(mSwitcherOffIcon);
        } catch (Exception e) {
        } finally {
            // Recycling in finally releases the TypedArray even when an attribute read throws.
            a.recycle();
        }

        // Default scale animation for icon
        mScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(mSwitcherIcon,
                PropertyValuesHolder.ofFloat(SCALE_X, 0.6f, 1.4f, 1.0f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 0.6f, 1.4f, 1.0f));
        // The icon shrinks to 0.6, overshoots to 1.4 and settles back at 1.0 over 200 ms.
        mScaleAnimator.setDuration(200);

        // Play the scale animation, then forward the click to the registered listener
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap during a running bounce is dropped, so the listener fires at most once per
                // animation.
                if (!mScaleAnimator.isRunning()) {
                    // Without this, each tap would add another end listener, and one finished
                    // bounce would call the listener several times.
                    mScaleAnimator.removeAllListeners();
                    mScaleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator va) {
                            if (mLogicOnClickListener != null) {
                                mLogicOnClickListener.onClick(SwitcherView.this);
                            }
                        }
                    });
                    mScaleAnimator.start();
                }
            }
        });

    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The internal handler installed in the constructor stays in place; passing null stops
        // forwarding, but the bounce still plays.
        mLogicOnClickListener = listener;
    }

    /**
     * The icon changes only when both icons were given in XML, while the label colour is updated
     * in every case.
     */
    public void setSwitcherState(boolean isOn) {
        if (mSwitcherOnIcon != null && mSwitcherOffIcon != null) {
            Drawable icon = isOn ? mSwitcherOnIcon : mSwitcherOffIcon;
            int tintColor = isOn ? COLOR_85_PERCENT_WHITE : COLOR_30_PERCENT_WHITE;
            icon = setTint(icon, tintColor);
            if (mSwitcherIcon != null) {
                mSwitcherIcon.setImageDrawable(icon);
            }
        }
        if (mSwitcherLabel != null) {
            mSwitcherLabel.setTextColor(isOn ? COLOR_85_PERCENT_WHITE : COLOR_30_PERCENT_WHITE);
        }
    }

    /**
     * Tint a {@link Drawable} with a tint color.
     *
     * @param drawable The drawable to be tinted
     * @param tint     The tint color
     * @return The wrapped drawable tinted with the tint color
     */
    @NonNull
    public static Drawable setTint(@NonNull Drawable drawable, @ColorInt int tint) {
        // The wrapped drawable may be a different object from the one passed in, so callers must
        // use the return value.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, tint);
        return drawable;
    }

    /**
     * Tints come from colour resources rather than the constants, and the stored on and off icons
     * are not changed, so a later setSwitcherState call can replace this icon.
     */
    public void setSwitcherIcon(@DrawableRes int icon, boolean selected) {
        int tintColor = selected ?
                getResources().getColor(R.color.switcher_view_on_icon_tint) :
                getResources().getColor(R.color.switcher_view_off_icon_tint);
        Drawable drawable = getResources().getDrawable(icon);
        if (drawable != null) {
            drawable = setTint(drawable, tintColor);
        }
        mSwitcherIcon.setImageDrawable(drawable);
    }

    public void setSwitcherLabel(CharSequence label) {
        try {
            mSwitcherLabel.setText(label);
        } catch (Exception e) {
        }
    }

    public ImageView getmSwitcherIcon() {
        return mSwitcherIcon;
    }
}
