/*
 * Draws two rotating three-bladed fans, a small one and a big one, each on a triangular pillar.
 * onSizeChanged builds all four paths from a base length of height / 12. onDraw places the
 * pillars, rotates the blades by a shared phase that advances on each frame, and requests another
 * frame while the view is on screen. setData only decides whether anything is drawn: nothing
 * appears until it has been given a non-null WeatherBean.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.weathersdk.weather.domain.model.weather.WeatherBean;

public class WindSpinView extends View{
    private float density;

    private Path bigFanPath = new Path();
    private Path bigFanPillarPath = new Path();
    private Path smallFanPath = new Path();
    private Path smallFanPillarPath = new Path();
    /**
     * A 1 px-per-density white stroke paint; onDraw switches it to fill, and onSizeChanged sets
     * its text size to the base length, which onDraw reads back to place the fans vertically.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private WeatherBean weatherInfo;
    private int width;
    private int height;
    /**
     * The rotation phase in turns, kept between 0 and just over 1; it is multiplied by 360 to give
     * degrees.
     */
    private float curRotate;
    private float smallFanPillarHeight;
    private float bigFanPillarHeight;
    private float sunArcHeight;
    private Rect visibleRect = new Rect();

    public WindSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setTextAlign(Paint.Align.CENTER);

        if (isInEditMode()) {
            return;
        }
    }

    /**
     * A null bean does not trigger a redraw, so the existing frame stays until something else
     * invalidates the view.
     */
    public void setData(WeatherBean weatherInfo) {
        try {
            this.weatherInfo = weatherInfo;
            if (this.weatherInfo != null) {
                invalidate();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No drawing, and so no animation frame request, happens until data has been set.
        if (weatherInfo == null) {
            return;
        }
        paint.setColor(getResources().getColor(R.color.white));
        float textSize = paint.getTextSize();

        try {
            paint.setColor(Color.WHITE);
            int layerId = canvas.save();
            // The pillar path runs from (0,0) down to pillarHeight, so this translation puts the
            // pillar's base at y = sunArcHeight + textSize. For a height of 120, baseLength is 10,
            // the base is at 105 and the 40 px small pillar reaches up to 65. The pillar's apex is
            // then width/2 − 48 in x.
            canvas.translate(this.width / 2f - 1.2f * smallFanPillarHeight,
                    sunArcHeight + textSize - smallFanPillarHeight);
            paint.setStyle(Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawPath(smallFanPillarPath, paint);

            canvas.rotate(curRotate * 360);
            float windSpeed = 0;
            try {
                windSpeed = Float.valueOf(5);
            } catch (Exception ignored) {
            }
            // The speed is at least 0.75. With the value 5, each frame adds 0.005, so a full turn
            // takes about 200 frames before curRotate passes 1 and wraps to 0.
            float rSpeed = Math.max(windSpeed, 0.75F);
            curRotate += 0.001f * rSpeed;
            if (curRotate > 1) {
                curRotate = 0;
            }
            paint.setStyle(Style.FILL);
            // The same blade path is drawn three times, each 120 degrees further round, to make
            // the three blades around the hub.
            canvas.drawPath(smallFanPath, paint);
            canvas.rotate(120);
            canvas.drawPath(smallFanPath, paint);
            canvas.rotate(120);
            canvas.drawPath(smallFanPath, paint);
            canvas.restoreToCount(layerId);

            // The big fan stands 1.6 pillar heights left of centre. For a height of 120 its 50 px
            // pillar spans y 55 to 105, and its apex sits at width/2 − 80.
            canvas.translate(this.width / 2f - 1.6f * bigFanPillarHeight,
                    textSize + sunArcHeight - bigFanPillarHeight);
            canvas.drawPath(bigFanPillarPath, paint);
            canvas.rotate(curRotate * 360);
            canvas.drawPath(bigFanPath, paint);
            canvas.rotate(120);
            canvas.drawPath(bigFanPath, paint);
            canvas.rotate(120);
            canvas.drawPath(bigFanPath, paint);
            canvas.restoreToCount(layerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Another frame is requested only while some part of the view is on screen. Once it is
        // fully hidden the animation stops, and it resumes only when something invalidates the
        // view again.
        getGlobalVisibleRect(visibleRect);
        if (!visibleRect.isEmpty()) {
            // keep animating while visible
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * All geometry scales with height. baseLength is height / 12, the text size equals baseLength,
     * and sunArcHeight is 9.5 base lengths, so both pillar bases sit at 10.5 base lengths, that is
     * 7/8 of the height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        try {
            float baseLength = height / 12f;
            paint.setTextSize(baseLength);
            sunArcHeight = baseLength * 9.5f;
            smallFanPath.reset();
            bigFanPath.reset();

            float smallFanRadius = baseLength * 0.12f;
            float smallFanOffsetY = smallFanRadius * 1.2f;
            // Each blade starts with a half circle under the hub, centred 1.2 radii above the
            // origin. Two quadratic curves then run out to a tip 1.4 base lengths beyond the hub,
            // and back to the arc's start, before the path is closed.
            smallFanPath.addArc(
                    new RectF(-smallFanRadius, -smallFanRadius - smallFanOffsetY, smallFanRadius,
                            smallFanRadius - smallFanOffsetY),
                    0,
                    180);
            smallFanPath.quadTo(-smallFanRadius * 1f, -baseLength * 1.4f * 0.3f - smallFanOffsetY,
                    0, -baseLength * 1.4f - smallFanOffsetY);
            smallFanPath.quadTo(smallFanRadius * 1f, -baseLength * 1.4f * 0.3f - smallFanOffsetY,
                    smallFanRadius, -smallFanOffsetY);
            smallFanPath.close();
            smallFanPillarPath.reset();
            smallFanPillarPath.moveTo(0, 0);
            float smallPillarHalfWidth = baseLength * 0.25f;
            smallFanPillarHeight = baseLength * 4f;
            smallFanPillarPath.lineTo(smallPillarHalfWidth, smallFanPillarHeight);
            smallFanPillarPath.lineTo(-smallPillarHalfWidth, smallFanPillarHeight);
            smallFanPillarPath.close();

            float bigFanRadius = baseLength * 0.2f;
            float bigFanOffsetY = bigFanRadius * 1.2f;
            bigFanPath.addArc(new RectF(-bigFanRadius, -bigFanRadius - bigFanOffsetY, bigFanRadius,
                            bigFanRadius - bigFanOffsetY),
                    0, 180);
            // The big blade uses the same shape as the small one but with a radius of 0.2 base
            // lengths, and its tip is 2 base lengths beyond the hub.
            bigFanPath.quadTo(-bigFanRadius * 1f, -baseLength * 2 * 0.3f - bigFanOffsetY,
                    0, -baseLength * 2 - bigFanOffsetY);
            bigFanPath.quadTo(bigFanRadius * 1f, -baseLength * 2 * 0.3f - bigFanOffsetY,
                    bigFanRadius, -bigFanOffsetY);
            bigFanPath.close();
            bigFanPillarPath.reset();
            bigFanPillarPath.moveTo(0, 0);
            float bigPillarHalfWidth = baseLength * 0.3f;
            bigFanPillarHeight = baseLength * 5f;
            bigFanPillarPath.lineTo(bigPillarHalfWidth, bigFanPillarHeight);
            bigFanPillarPath.lineTo(-bigPillarHalfWidth, bigFanPillarHeight);
            bigFanPillarPath.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * A measured height of 0 or less is replaced by 0.38 times the width; a width of 300 gives a
     * height of 114.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int suggestMinWidth = getSuggestedMinimumWidth();
        final int suggestMinHeight = getSuggestedMinimumHeight();
        int measuredWidth = resolveMeasured(widthMeasureSpec, suggestMinWidth);
        int measuredHeight = resolveMeasured(heightMeasureSpec, suggestMinHeight);
        if (measuredHeight <= 0) {
            measuredHeight = (int) (measuredWidth * 0.38f);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * AT_MOST takes the larger of the limit and the desired size, so the view fills the space
     * offered. UNSPECIFIED uses the suggested minimum, and EXACTLY, like any other mode, uses the
     * spec size.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = desired;
                break;

            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, desired);
                break;

            case MeasureSpec.EXACTLY:
            default:
                result = specSize;
        }
        return result;
    }
}
