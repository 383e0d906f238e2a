/*
 * A shimmer layout subclass with no behaviour of its own. Its three constructors pass straight
 * through, so it can be built from code or inflated from XML, with or without a default style.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * The shimmer of the unlock hint.
 */
public class LShimmerFrameLayout extends ShimmerFrameLayout {

    public LShimmerFrameLayout(Context context) {
        super(context);
    }

    public LShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LShimmerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
