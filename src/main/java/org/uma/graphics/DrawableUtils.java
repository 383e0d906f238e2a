/*
 * Makes new Drawable objects that share the source's bitmap or color, so their bounds can be set
 * apart from the original, and converts between Bitmap and BitmapDrawable. Overloads without a
 * Context take resources from GlobalContext.getContext().
 */
package org.uma.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.uma.GlobalContext;

public class DrawableUtils {

    public static Drawable newDrawable(@Nullable Context context, @NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Without resources, the target density is set to the bitmap's own, so the two
            // densities match and no scaling is applied.
            if (context == null) {
                int density = ((BitmapDrawable) drawable).getBitmap().getDensity();
                drawable = new BitmapDrawable(((BitmapDrawable) drawable).getBitmap());
                ((BitmapDrawable) drawable).setTargetDensity(density);
            } else {
                // With a context, the display density of its resources becomes the target density.
                drawable = new BitmapDrawable(context.getResources(), ((BitmapDrawable) drawable).getBitmap());
            }
        } else if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            drawable = new ColorDrawable(color);
        }
        // Any other Drawable type is returned as the same instance, not a copy.
        return drawable;
    }

    public static Drawable newDrawable(Drawable drawable) {
        return newDrawable(GlobalContext.getContext(), drawable);
    }

    public static Drawable newDrawable(@NonNull Bitmap bitmap) {
        return newDrawable(GlobalContext.getContext(), bitmap);
    }

    public static Drawable newDrawable(Context context, @NonNull Bitmap bitmap) {
        Resources res = context.getResources();
        return new BitmapDrawable(res, bitmap);
    }

    @CheckResult
    @Nullable
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Only BitmapDrawable is supported; other drawables are not rasterized.
        return null;
    }


}
