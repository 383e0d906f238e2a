/*
 * TextView that reads a per-side compound drawable width and height plus one tint color from XML,
 * and applies them in its setCompoundDrawables override. There each non-null drawable gets its
 * side's configured bounds when both sizes are positive and, if a tint is set, a SRC_ATOP color
 * filter on a mutated copy. init stores the attributes and, when some side has a size, reapplies
 * the inflated drawables. setDrawableTopSize and setDrawableLeftSize change one side and reapply
 * at once.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class EnhancedTextView extends TextView {

    /**
     * Rows are left, top, right, bottom, each {width, height} in px; a zero leaves that drawable's
     * own bounds.
     */
    private final int[][] compoundSizes = {
            {0, 0},
            {0, 0},
            {0, 0},
            {0, 0},
    };

    private static final int[][] COMPOUND_DRAWABLE_AXIS = {
            {R.styleable.EnhancedTextView_drawableLeftWidth, R.styleable.EnhancedTextView_drawableLeftHeight},
            {R.styleable.EnhancedTextView_drawableTopWidth, R.styleable.EnhancedTextView_drawableTopHeight},
            {R.styleable.EnhancedTextView_drawableRightWidth, R.styleable.EnhancedTextView_drawableRightHeight},
            {R.styleable.EnhancedTextView_drawableBottomWidth, R.styleable.EnhancedTextView_drawableBottomHeight},
    };

    /**
     * Zero means no tint, so a fully transparent color cannot be used as a tint.
     */
    private int drawableTint;

    public EnhancedTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EnhancedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public EnhancedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            // Views built in code skip attributes and keep zero sizes and no tint.
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedTextView, defStyle, 0);
        drawableTint = a.getColor(R.styleable.EnhancedTextView_drawableTint, 0);

        final Drawable[] drawables = getCompoundDrawables();
        final int drawableCount = drawables == null ? 0 : drawables.length;
        boolean needSetDrawables = false;
        for (int i = 0; i < drawableCount; ++i) {
            final int width = a.getDimensionPixelSize(COMPOUND_DRAWABLE_AXIS[i][0], 0);
            final int height = a.getDimensionPixelSize(COMPOUND_DRAWABLE_AXIS[i][1], 0);
            compoundSizes[i][0] = width;
            compoundSizes[i][1] = height;
            // Only a side with both sizes and a drawable triggers the reapply pass; a tint alone
            // does not.
            if (height > 0 && width > 0 && drawables[i] != null) {
                needSetDrawables = true;
            }
        }
        if (needSetDrawables) {
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        a.recycle();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Called by the TextView constructor before this class's fields are initialized
        if (compoundSizes == null) {
            super.setCompoundDrawables(left, top, right, bottom);
            return;
        }

        final Drawable[] drawables = {left, top, right, bottom};
        for (int i = 0; i < 4; ++i) {
            final Drawable drawable = drawables[i];
            if (drawable != null) {
                final int width = compoundSizes[i][0];
                final int height = compoundSizes[i][1];
                // Both sizes must be positive: width 24 with height 0 leaves the drawable's bounds
                // as they were.
                if (height > 0 && width > 0) {
                    drawable.setBounds(0, 0, width, height);
                }
                if (drawableTint != 0) {
                    // mutate gives this drawable its own state, so the filter does not reach other
                    // users of the same resource.
                    drawables[i] = drawable.mutate();
                    // SRC_ATOP keeps the drawable's alpha shape and paints the tint color over it.
                    drawables[i].setColorFilter(new PorterDuffColorFilter(drawableTint, PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawableTopSize(int width, int height) {
        setCompondDrawableSize(1, width, height);
    }

    public void setDrawableLeftSize(int width, int height) {
        setCompondDrawableSize(0, width, height);
    }

    private void setCompondDrawableSize(int index, int width, int height) {
        compoundSizes[index][0] = width;
        compoundSizes[index][1] = height;
        final Drawable[] drawables = getCompoundDrawables();
        // Reapplying the current drawables makes the new size take effect now; for example,
        // setDrawableTopSize(48, 48) gives the top drawable bounds 0, 0, 48, 48.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reporting no overlap lets the framework apply view alpha without an offscreen buffer.
        return false;
    }
}
