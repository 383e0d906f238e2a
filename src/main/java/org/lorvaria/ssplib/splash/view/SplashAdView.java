/*
 * Splash ad container that fills its parent, inflates layout_splash_view into itself and keeps the
 * main image view and the skip text view in fields. Callers set the skip button's click listener,
 * text and visibility through the setters after construction.
 */
package org.lorvaria.ssplib.splash.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.lorvaria.ssplib.R;

public class SplashAdView extends FrameLayout {
    public static final String TAG = "SplashAdView";
    public static final boolean DEBUG = false;
    public Context mContext;
    public ImageView ivMain;
    public TextView tvSkip;

    public SplashAdView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // The layout is attached to this view because root is this, and the returned view is this
        // FrameLayout itself, so the lookups search the inflated children.
        View view = inflate(mContext, R.layout.layout_splash_view, this);
        ivMain = view.findViewById(R.id.iv_main);
        tvSkip = view.findViewById(R.id.tv_skip);
    }

    public void setSkipListener(OnClickListener listener) {
        tvSkip.setOnClickListener(listener);
    }

    public void setSkipText(String skipText) {
        tvSkip.setText(skipText);
    }

    public void setSkipVisibility(int visibility) {
        // Values other than VISIBLE, INVISIBLE and GONE are ignored and leave the skip view as it
        // was.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            tvSkip.setVisibility(visibility);
        }
    }
}
