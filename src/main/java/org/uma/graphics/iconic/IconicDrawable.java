/*
 * Draws a character sequence, in the typeface supplied by IconicUtils, centred horizontally in the
 * drawable's bounds. The text size follows the bounds or a fixed icon size, and a new TextPaint is
 * obtained only when that size changes. Colour, alpha and colour filter are kept in fields and
 * pushed onto whichever paint exists at draw time, while applyShadow copies the shadow onto each
 * new paint. Until bounds with a positive width arrive there is no paint, and draw does nothing.
 */
package org.uma.graphics.iconic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

public class IconicDrawable extends Drawable {
    private CharSequence icon;
    private TextPaint textPaint;
    private int color;
    private int padding;
    private int textSize;
    private int alpha = 255;
    /**
     * Integer.MIN_VALUE marks that no fixed size is set, so the size is derived from the bounds.
     */
    private int iconSize = Integer.MIN_VALUE;
    private ColorFilter colorFilter;

    private int shadowColor = Color.TRANSPARENT;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    public IconicDrawable(@NonNull CharSequence icon) {
        this.icon = icon;
        setColor(Color.WHITE);
    }

    /**
     * Unlike the one-argument constructor, this one does not invalidate; the colour is only read
     * in draw.
     */
    public IconicDrawable(@NonNull CharSequence icon, int color) {
        this.icon = icon;
        this.color = color;
    }

    public void setIcon(@NonNull CharSequence icon) {
        this.icon = icon;
        invalidateSelf();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        updateTextSize(getBounds());
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateTextSize(bounds);
    }

    private void updateTextSize(Rect bounds) {
        if (bounds.width() < 1) {
            return;
        }
        // Example: bounds 48x40 with padding 8 give min(48, 40) - 8 = 32. The result never drops
        // below 1, so a valid size always reaches createIconicPaint.
        int textSize = iconSize > 0 ? iconSize : Math.max(1, Math.min(bounds.width(), bounds.height()) - padding);
        // A new paint is built only when the size changes, and it starts without a shadow, so
        // applyShadow copies the stored shadow onto it.
        if (this.textSize != textSize) {
            textPaint = IconicUtils.getInstance().createIconicPaint(textSize);
            applyShadow();
            this.textSize = textSize;
        }
        invalidateSelf();
    }

    /**
     * Takes effect at the next bounds change or setPadding call, since those recompute the text
     * size.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    private void applyShadow() {
        // A transparent colour or a zero radius leaves the paint without a shadow. Values stored
        // before the paint exists are applied when it is created.
        if (shadowColor != Color.TRANSPARENT && shadowRadius > 0 && textPaint != null) {
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (textPaint != null) {
            Rect bounds = getBounds();
            textPaint.setColor(color);
            if (textPaint.getColorFilter() != colorFilter) {
                textPaint.setColorFilter(colorFilter);
            }
            if (textPaint.getAlpha() != alpha) {
                textPaint.setAlpha(alpha);
            }
            // With centre alignment the x coordinate is the text's middle; y is the baseline,
            // placed half the padding above the bottom edge.
            canvas.drawText(icon, 0, icon.length(), bounds.centerX(), bounds.bottom - padding / 2, textPaint);
        }
    }

    @Override
    public int getAlpha() {
        // Reports full opacity until a paint exists, even if setAlpha has stored another value.
        return textPaint == null ? 255 : textPaint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (textPaint != null) {
            textPaint.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        if (textPaint != null) {
            textPaint.setColorFilter(cf);
        }
        invalidateSelf();
    }

    @Override
    public void clearColorFilter() {
        colorFilter = null;
        if (textPaint != null) {
            textPaint.setColorFilter(null);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        this.shadowColor = shadowColor;
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        applyShadow();
        invalidateSelf();
    }
}
