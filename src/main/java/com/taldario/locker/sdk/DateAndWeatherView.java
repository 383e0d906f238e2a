/*
 * FrameLayout that hosts a single LssDateWeatherView, centered horizontally with 26 dp side
 * margins and a 56 dp top margin, and passes destroy and onShown on to it.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.uma.utils.UMaCommonUtils;

public class DateAndWeatherView extends FrameLayout {


    private static final String TAG = "DateAndWeatherView";
    private LssBaseView lssBaseView;

    public DateAndWeatherView(Context context) {
        this(context, null);
    }

    public DateAndWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateAndWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        lssBaseView = null;
        // Each constructor reaches init, so the child always exists after construction and the
        // null checks below are only guards.
        lssBaseView = new LssDateWeatherView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UMaCommonUtils.dip2px(getContext(), 26);
        params.rightMargin = UMaCommonUtils.dip2px(getContext(), 26);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = UMaCommonUtils.dip2px(getContext(), 56);
        addView(lssBaseView, params);
    }

    /**
     * Both methods only forward to the child; this view keeps no state of its own.
     */
    public void destroy() {
        if (lssBaseView != null) {
            lssBaseView.destroy();
        }
    }

    public void onShown() {
        if (lssBaseView != null) {
            lssBaseView.onShown();
        }
    }
}
