/*
 * Static helpers for Android views and windows, holding no state except a scratch Rect reused by
 * the hit test. The snapshot helper temporarily overrides a view's cache, cache-background and
 * alpha settings and restores them on both its success and failure paths. The hit test and the
 * scroll checks walk the view tree recursively, visiting children from last to first.
 */
package org.uma.graphics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import org.uma.cache.BitmapPool;
import org.uma.utils.UMaCommonUtils;

public final class ViewUtils {
    /**
     * Scratch rectangle reused by every hit test; it is overwritten for each child checked.
     */
    private static final Rect hitRect = new Rect();

    public static Bitmap createViewSnapshot(View view) {
        view.clearFocus();
        view.setPressed(false);
        // store the current cache setting from the view on the view
        // change cache setting to true temporarily
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        // store the current background color from the view on the view
        // change background color temporarily
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // store the alpha setting from the view on the view
        // change alpha temporarily
        float alpha = view.getAlpha();
        view.setAlpha(1.0f);
        // When the previous cache background colour was non-zero, the old cache is dropped so it
        // is rebuilt with the transparent background set above.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        // create drawing cache and generate bitmap
        view.buildDrawingCache();
        // bitmap from cache
        Bitmap cacheBitmap = view.getDrawingCache();
        // return null if generate drawing cache failed
        if (cacheBitmap == null) {
            view.setAlpha(alpha);
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // obtain a pooled bitmap for the cached one
        Bitmap bmp = BitmapPool.obtain(cacheBitmap);
        view.destroyDrawingCache();
        // restore initial settings on the view
        view.setAlpha(alpha);
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bmp;
    }

    /**
     * Returns an empty string when the window, its attributes or the token is missing; otherwise
     * returns the token's text, ":t:" and the numeric window type.
     */
    public static String getWindowTokenString(Window window) {
        StringBuilder sb = new StringBuilder();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null && lp.token != null) {
                sb.append(lp.token.toString());
                sb.append(":t:");
                sb.append(lp.type);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the deepest child whose hit rectangle contains the point, or the group itself when
     * none does. hitX and hitY are in the group's coordinates, matching what getHitRect reports
     * for its children.
     */
    public static View findTouchingChildView(ViewGroup group,
                                             int hitX, int hitY,
                                             Class<? extends View> exceptClazz) {
        int count = group.getChildCount();
        // Children are checked from last to first, so a later, top-drawn sibling wins when hit
        // rectangles overlap.
        for (int i = count - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            // A nested group not excluded is searched, in its own coordinates, when it holds the
            // point.
            if (child instanceof ViewGroup && (exceptClazz == null || !exceptClazz.isInstance(child))) {
                child.getHitRect(hitRect);
                if (!hitRect.contains(hitX, hitY)) continue;
                // Example: a child group at left 100, top 50 hit at (130, 70) is searched with
                // (30, 20); if none of its children is hit, that child group itself is returned.
                return findTouchingChildView((ViewGroup) child, hitX - child.getLeft(), hitY - child.getTop(), exceptClazz);
            }
            // Groups of the excluded class, and views that are not groups, are tested as single
            // views and returned without descending.
            child.getHitRect(hitRect);
            if (hitRect.contains(hitX, hitY)) {
                return child;
            }
        }
        return group;
    }

    /**
     * Checks the view and then, depth-first, each descendant, returning true as soon as one can
     * scroll in the given direction (negative for up, positive for down, as
     * View.canScrollVertically defines).
     */
    public static boolean canViewScrollVerticallyRecursive(View target, int direction) {
        if (target == null) return false;
        if (target.canScrollVertically(direction)) {
            return true;
        }
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            for (int i = viewGroup.getChildCount() - 1; i > -1; i--) {
                View child = viewGroup.getChildAt(i);
                if (child != null && canViewScrollVerticallyRecursive(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same walk as above, but scrolling in either direction counts.
     */
    public static boolean canScrollVerticallyRecursive(View target) {
        if (target == null) return false;
        if (target.canScrollVertically(1) || target.canScrollVertically(-1)) {
            return true;
        }
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            for (int i = viewGroup.getChildCount() - 1; i > -1; i--) {
                View child = viewGroup.getChildAt(i);
                if (child != null && canScrollVerticallyRecursive(child)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void setTextViewColors(TextView view, @ColorInt int textColor, @ColorInt int shadowColor) {
        Context context = view.getContext();
        // The 1dp value is passed as the blur radius, with no horizontal offset and a 2dp vertical
        // offset.
        int shadowOffsetX = UMaCommonUtils.dip2px(context, 1.0f);
        int shadowOffsetY = UMaCommonUtils.dip2px(context, 2.0f);

        Paint paint = view.getPaint();
        paint.setShadowLayer(shadowOffsetX, 0, shadowOffsetY, shadowColor);

        view.setTextColor(textColor);
    }

    public static boolean isNavigationBarMaybeExists(Context context) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Heuristic on the pixel height alone: 1794 gives true, while 1920, 854 and 848 give
        // false.
        return ((screenHeight % 10) != 0) && screenHeight != 854 && screenHeight != 848;
    }

    public static void setHardwareLayerEnabled(View view, boolean enabled) {
        if (view == null) return;
        // Views that already have a hardware layer are left alone; disabling always resets the
        // layer type to none.
        if (enabled && view.getLayerType() == View.LAYER_TYPE_HARDWARE) return;
        view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }
}
