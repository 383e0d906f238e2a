/*
 * Subclasses draw with mCornerRadius inside mRoundedBounds, a float copy of the bounds made in
 * onBoundsChange. mBoundChangedBefore turns true on the first bounds change.
 */
package org.uma.graphics.drawable;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable with a corner radius that keeps its bounds as a RectF for rounded drawing.
 */
public abstract class AbsRoundedDrawable extends Drawable {
    protected float mCornerRadius;
    protected final RectF mRoundedBounds = new RectF();
    protected boolean mBoundChangedBefore;

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRoundedBounds.set(bounds);
        mBoundChangedBefore = true;
    }

    /**
     * Returns this for chaining, and invalidateSelf asks for a redraw with the new radius.
     */
    public AbsRoundedDrawable setCornerRadius(int rx, int ry) {
        mCornerRadius = rx;
        invalidateSelf();
        return this;
    }
}
