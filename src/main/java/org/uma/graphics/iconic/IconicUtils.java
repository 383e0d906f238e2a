/*
 * Lazily creates one shared instance that loads a typeface from the app's assets on first use and
 * hands out centred, anti-aliased TextPaints of a requested size. If the asset cannot be loaded,
 * the paint comes back null and the load is tried again on the next request.
 */
package org.uma.graphics.iconic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import org.uma.GlobalContext;

public class IconicUtils {
    private static IconicUtils instance;
    private Typeface typeface;

    public static IconicUtils getInstance() {
        if (instance == null) {
            synchronized (IconicUtils.class) {
                if (instance == null) {
                    instance = new IconicUtils();
                }
            }
        }

        return instance;
    }

    @Nullable
    public synchronized TextPaint createIconicPaint(@IntRange(from = 1) int textSize) {
        // A size of zero or less yields null without touching the typeface.
        return textSize <= 0 ? null : buildPaint(textSize);
    }

    @Nullable
    private synchronized TextPaint buildPaint(int textSize) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(GlobalContext.getContext().getAssets(), "iconic.ttf");
            } catch (Exception e) {
                return null;
            }
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // IconicDrawable overrides this colour before every draw.
        textPaint.setColor(Color.parseColor("#FF0000"));
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setUnderlineText(false);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        return textPaint;
    }
}
