/*
 * Draws a round button: a translucent filled circle sized to half the shorter side, a darker
 * overlay on the same circle while pressed, and a close icon centred on top. drawableStateChanged
 * reads the press state into isPressed for the next onDraw, and setColorFilter tints only the
 * icon.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class SearchCancelView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintPress = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xFF444444;
    private int pressColorMulti = 0x19000000;
    private boolean isPressed = false;

    private Drawable mCloseDrawable;

    public SearchCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(false);
        normalColor = getResources().getColor(R.color.menu_text_normal);
        mPaintPress.setColor(pressColorMulti);
        mPaint.setColor(normalColor);
        // The base circle is drawn at 20% alpha: 0.2 * 255 = 51.
        mPaint.setAlpha((int) (0.2f * 255));
        mCloseDrawable = getResources().getDrawable(R.drawable.sl_close);
    }

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        if (mCloseDrawable != null) {
            mCloseDrawable.setColorFilter(color, mode);
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        // The press state is cached and the view redrawn, so the overlay follows the touch.
        isPressed = isPressed();
        invalidate();
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shorter side keeps the circle inside the view; for example, a 100x60 view gives a
        // radius of 30.
        int radius = Math.min(getWidth() / 2, getHeight() / 2);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);

        if (isPressed) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaintPress);
        }

        // The icon box reaches half the radius plus 2 px on each side of the centre. For radius 30
        // on a 100x60 view that is x 33..67 and y 13..47, a 34 px square.
        mCloseDrawable.setBounds(getWidth() / 2 - radius / 2 - 2, getHeight() / 2 - 2 - radius / 2,
                getWidth() / 2 + radius / 2 + 2, getHeight() / 2 + radius / 2 + 2);
        // 0.8 * 255 is truncated to 204.
        mCloseDrawable.setAlpha((int) (0.8 * 255));
        mCloseDrawable.draw(canvas);
    }
}
