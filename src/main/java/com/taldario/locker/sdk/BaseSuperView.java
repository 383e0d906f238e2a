/*
 * FrameLayout base whose constructors all store the context, inflate the subclass's layout into
 * this view when its id is non-zero, and then call the subclass's view setup. The visibility,
 * pause and destroy hooks are empty, for subclasses to override.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseSuperView extends FrameLayout {

    public View mRootView;

    protected Context mContext;

    public BaseSuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseSuperView(Context context) {
        super(context);
        init(context);
    }

    public BaseSuperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        if (getLayoutResID() != 0) {
            // Inflating with this as the root attaches the layout and returns this view, so
            // mRootView is the view itself. Because this runs inside the base constructor,
            // getLayoutResID and initViewAndClickListener see subclass fields still unset.
            mRootView = LayoutInflater.from(context).inflate(getLayoutResID(), this);
        }
        initViewAndClickListener();
    }

    protected abstract void initViewAndClickListener();


    public void setViewVisibleHint(boolean visible) {

    }


    /**
     * 绑定布局
     *
     * @return 布局xml id
     */
    protected abstract int getLayoutResID();

    public void onStopAndDestroy() {

    }

    public void onPause() {

    }
}
