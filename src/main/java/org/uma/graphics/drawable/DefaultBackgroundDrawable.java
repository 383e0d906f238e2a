/*
 * Paints a solid background colour, optionally with rounded corners, and centres an optional icon
 * drawable on top of it. The colour is kept in a field and copied into a Paint only once a
 * positive corner radius has been set. draw takes the rounded-rect path or a plain canvas fill
 * depending on the corner radius, then draws the icon inside the bounds computed in
 * onBoundsChange. Alpha and colour filters are ignored, and the drawable always reports itself
 * opaque.
 */
package org.uma.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class DefaultBackgroundDrawable extends AbsRoundedDrawable {

    @ColorInt private int backgroundColor;
    private Paint paint;
    private final Drawable icon;
    private int iconWidth;
    private int iconHeight;

    public DefaultBackgroundDrawable(@ColorInt int backgroundColor) {
        this(null, backgroundColor);
    }

    public DefaultBackgroundDrawable(Drawable icon, @ColorInt int backgroundColor) {
        this.icon = icon;
        // The paint does not exist yet during construction, so this call only stores the colour.
        setBackgroundColor(backgroundColor);
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * Updates the stored colour and, if the rounded-corner paint already exists, that paint too,
     * so both draw paths use the same colour.
     */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (paint != null) {
            paint.setColor(backgroundColor);
        }
        invalidateSelf();
    }

    /**
     * A size of zero or less falls back to the icon's intrinsic size; the new size is only used at
     * the next bounds change.
     */
    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (icon != null) {
            int iconWidth = this.iconWidth > 0 ? this.iconWidth : icon.getIntrinsicWidth();
            int iconHeight = this.iconHeight > 0 ? this.iconHeight : icon.getIntrinsicHeight();
            int boundsWidth = bounds.width();
            int boundsHeight = bounds.height();
            // The icon is centred only when it is strictly smaller than the bounds on both axes;
            // otherwise its bounds are left as they were. Example: bounds 100x60 with a 25x24 icon
            // give insets 37 and 18, so the icon spans 26x24 because integer halving rounds the
            // inset down.
            if (iconWidth < boundsWidth && iconHeight < boundsHeight) {
                int applyWidth = (boundsWidth - iconWidth) / 2;
                int applyHegith = (boundsHeight - iconHeight) / 2;
                icon.setBounds(
                        bounds.left + applyWidth,
                        bounds.top + applyHegith,
                        bounds.right - applyWidth,
                        bounds.bottom - applyHegith);
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mCornerRadius > 0) {
            canvas.drawRoundRect(mRoundedBounds, mCornerRadius, mCornerRadius, paint);
        } else {
            // drawColor fills the canvas's whole clip area, not just this drawable's bounds.
            canvas.drawColor(backgroundColor);
        }
        if (icon != null) {
            icon.draw(canvas);
        }
    }

    @Override
    public DefaultBackgroundDrawable setCornerRadius(int rx, int ry) {
        super.setCornerRadius(rx, ry);
        // The paint is created once, the first time a positive horizontal radius arrives, and
        // takes the current colour.
        if (paint == null && rx > 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(backgroundColor);
        }
        return this;
    }
}
