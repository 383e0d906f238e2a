/*
 * Draws a bitmap through a BitmapShader inside a rounded rectangle, scaling and offsetting it to
 * mimic ImageView scale types, and fades it in after a new shader is created. updateShader is the
 * one place that rebuilds paint state. The constructors, colour-filter changes, bounds changes and
 * scale-type changes all call it, and it sets the fade start time that draw later consumes.
 * release drops the bitmap and shader, after which draw paints nothing.
 */
package org.uma.graphics.drawable;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import org.uma.marker.IReleasable;
import org.uma.utils.UMaFlagUtils;

@SuppressLint("LongLogTag")
public class RoundedBitmapDrawable extends AbsRoundedDrawable implements IReleasable {
    private String name;
    private Bitmap bitmap;
    private Paint paint;
    private ColorFilter colorFilter;
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private Matrix matrix = new Matrix();
    private Shader shader;
    private long startTime;

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Flags 3 set both bits, forcing a fresh shader with no fade-in.
        updateShader(3);
    }

    public RoundedBitmapDrawable(Bitmap bitmap, Shader.TileMode tileMode) {
        this.bitmap = bitmap;
        this.tileMode = tileMode;
        updateShader(3);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void release() {
        // With the shader gone, the next draw takes the empty branch and clears any pending fade.
        bitmap = null;
        if (paint != null) {
            paint.setShader(null);
        }
        shader = null;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (paint != null && shader != null) {
            if (startTime > 0) {
                // fade in over 280 ms after a new shader was set
                float scale = (System.currentTimeMillis() - startTime) / 280.0F;
                // After 140 ms the scale is 0.5, giving alpha 127. A negative value, such as after
                // a clock change, or a value past 280 ms is clamped to full opacity.
                if (scale < 0 || scale > 1) {
                    scale = 1;
                }
                paint.setAlpha((int) (scale * 0xff));
                if (scale >= 1) {
                    startTime = 0;
                } else {
                    // Requests another frame so the fade keeps advancing until it reaches full
                    // alpha.
                    invalidateSelf();
                }
            }
            // A zero radius still goes through drawRoundRect, which then draws square corners;
            // only a negative radius uses drawRect.
            if (mCornerRadius >= 0) {
                canvas.drawRoundRect(mRoundedBounds, mCornerRadius, mCornerRadius, paint);
            } else {
                canvas.drawRect(mRoundedBounds, paint);
            }
        } else {
            startTime = 0;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 signals no intrinsic size once there is no bitmap, for example after release.
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The base class runs first, so whatever it derives from the bounds is current when
        // updateShader reads mRoundedBounds. Flags 0 keep the existing shader and any fade in
        // progress.
        super.onBoundsChange(bounds);
        updateShader(0);
    }

    @Override
    public void setAlpha(int alpha) {
        // While a fade is running, draw overwrites this alpha on every frame.
        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void clearColorFilter() {
        super.clearColorFilter();
        colorFilter = null;
        updateShader(3);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        updateShader(3);
    }

    /**
     * Bit 1 of flags forces a new shader and bit 2 suppresses the fade. The paint is created on
     * first use, and its shader is detached before the colour filter is reapplied.
     */
    private void updateShader(int flags) {
        boolean isForceUpdate = UMaFlagUtils.isFlagEnabled(flags, 1);
        boolean isNoTransition = UMaFlagUtils.isFlagEnabled(flags, 2);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        } else {
            paint.setShader(null);
        }
        paint.setColorFilter(colorFilter);
        if (bitmap == null) {
            startTime = 0;
            return;
        }

        // A fade starts only for a visible drawable and only when bit 2 is clear; otherwise
        // startTime is 0 and draw skips the fade.
        if (shader == null || isForceUpdate) {
            shader = new BitmapShader(bitmap, tileMode, tileMode);
            startTime = isVisible() && !isNoTransition ? System.currentTimeMillis() : 0;
        }

        if (paint.getShader() != shader) {
            paint.setShader(shader);
        }

        Rect bounds = getBounds();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float dstX = bounds.left;
        float dstY = bounds.top;

        // Only CLAMP tiling gets a local matrix here; other tile modes leave the shader's local
        // matrix untouched.
        if (tileMode == Shader.TileMode.CLAMP) {
            matrix.reset();
            // Taking the larger of the two ratios makes the bitmap cover the bounds on both axes.
            // Example: bounds 200x100 with a 100x100 bitmap give scale 2 and a 200x200 image, so
            // CENTER_CROP shifts it up by 50 and FIT_END shifts it up by 100 to align the bottom
            // edges.
            float scale = Math.max(bounds.width() / (float)bitmapWidth, bounds.height() / (float)bitmapHeight);
            // With empty rounded bounds the matrix stays at identity.
            if (mRoundedBounds.width() > 0 && mRoundedBounds.height() > 0) {
                matrix.preScale(scale, scale);
                // FIT_START centres horizontally and keeps the top edge. Scale types not listed
                // here only move the image to the bounds origin.
                if (scaleType == ImageView.ScaleType.FIT_START) {
                    dstX += (bounds.width() - (bitmapWidth * scale)) / 2f;
                } else if (scaleType == ImageView.ScaleType.FIT_END) {
                    dstX += (bounds.width() - (bitmapWidth * scale)) / 2f;
                    dstY += bounds.height() - (bitmapHeight * scale);
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.CENTER_CROP) {
                    dstX += (bounds.width() - (bitmapWidth * scale)) / 2f;
                    dstY += (bounds.height() - (bitmapHeight * scale)) / 2f;
                }

                matrix.postTranslate(dstX, dstY);
            }

            shader.setLocalMatrix(matrix);
        }

        invalidateSelf();
    }

    /**
     * Recomputes the matrix for the new scale type without recreating the shader.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        updateShader(0);
    }
}
