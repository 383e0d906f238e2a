/*
 * Adds two abstract hooks, onShown and destroy, that every lock screen style view must implement;
 * its constructors pass through to BaseSuperView, for creation from code or XML.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A lock screen style view: shown and destroyed with its page.
 */
public abstract class LssBaseView extends BaseSuperView {

    public LssBaseView(Context context) {
        super(context);
    }

    public LssBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LssBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void destroy();

    public abstract void onShown();
}
