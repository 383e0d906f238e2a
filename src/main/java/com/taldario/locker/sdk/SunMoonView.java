/*
 * Draws a sunrise/sunset panel: a dashed arc over a horizon line, with the sunrise and sunset
 * times under the arc's two ends. While the clock is between those times, it also draws a small
 * rayed sun placed along the arc by how much of the daylight has passed. setData turns the weather
 * data into two HH:mm strings, onSizeChanged derives the arc geometry from the width, and onDraw
 * uses both. While the view has a non-empty visible area, each draw schedules the next one, so the
 * sun keeps moving with the clock.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.weathersdk.weather.domain.model.weather.WeatherBean;

import org.uma.utils.UMaCommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日出日落View
 */
public class SunMoonView extends View {
    private static final String TAG = "SunMoonView";
    private Path sunPath = new Path();
    private RectF sunRectF = new RectF();
    private WeatherBean weatherInfo;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stored as HH:mm text. onDraw splits it on the colon to get seconds since midnight.
     */
    private String sunRiseTime;
    private String sunSetTime;
    private Rect visibleRect = new Rect();

    private float sunArcRadius;//圆弧半径
    private float landLineHeight;//地平线y轴位置
    private int width;//宽度
    private final DashPathEffect dashPathEffect;
    private float density;

    private float sunCoreY;
    private float sunEdgeX;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    final float sunRadius;
    /**
     * Horizontal inset of 14dp for the arc's ends and for the time labels, measured from the left
     * and right edges.
     */
    private int absDistance = UMaCommonUtils.dip2px(getContext(), 14);

    public SunMoonView(Context context, AttributeSet attr) {
        super(context, attr);
        density = context.getResources().getDisplayMetrics().density;
        sunRadius = 4 * density;
        dashPathEffect = new DashPathEffect(new float[]{3 * density, 3 * density}, 1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setTextAlign(Paint.Align.CENTER);

        if (isInEditMode()) {
            return;
        }
    }

    //数据设置
    public void setData(WeatherBean weatherBean) {
        try {
            this.weatherInfo = weatherBean;
            VhInfo sunriseInfo = WeatherInfoHelper.getSunriseInfo(getContext(), weatherInfo);
            VhInfo sunset = WeatherInfoHelper.getSunsetInfo(getContext(), weatherInfo);
            if (sunriseInfo != null) {
                String sunriseTimeFormat = null;
                try {
                    sunriseTimeFormat = mDateFormat.format(sunriseInfo.hvValue);
                } catch (Exception e) {
                }
                // Falls back to the raw hvValue when formatting threw or came out empty. A null
                // sunriseInfo leaves any value from an earlier call in place.
                sunRiseTime = TextUtils.isEmpty(sunriseTimeFormat) ? sunriseInfo.hvValue : sunriseTimeFormat;
            }
            if (sunset != null) {
                String sunsetTimeFormat = null;
                try {
                    sunsetTimeFormat = mDateFormat.format(sunset.hvValue);
                } catch (Exception e) {
                }
                sunSetTime = TextUtils.isEmpty(sunsetTimeFormat) ? sunset.hvValue : sunsetTimeFormat;
            }
            // These defaults give onDraw something to parse when the data supplied no time.
            if (TextUtils.isEmpty(sunRiseTime)) {
                sunRiseTime = "06:00";
            }
            if (TextUtils.isEmpty(sunSetTime)) {
                sunSetTime = "18:00";
            }
            // With null data nothing is redrawn, and onDraw returns at once.
            if (weatherInfo != null) {
                invalidate();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (weatherInfo == null) {return;}
        //绘制轮廓
        paint.setColor(getResources().getColor(R.color.white));
        final float textSize = paint.getTextSize();
        try {
            paint.setStrokeWidth(density);
            paint.setStyle(Paint.Style.STROKE);
            // The horizon line below is also drawn in this color and stroke, because the color is
            // not changed again until the labels.
            paint.setColor(0x55ffffff);
            paint.setPathEffect(dashPathEffect);
            canvas.drawPath(sunPath, paint);
            paint.setPathEffect(null);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawLine(0, landLineHeight, width - 0, landLineHeight, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            // Labels are centered on x = absDistance and x = width - absDistance, which are the
            // arc's two ends, and sit 1.2 text sizes below the horizon.
            canvas.drawText(sunRiseTime, absDistance, landLineHeight + textSize * 1.2f, paint);
            canvas.drawText(sunSetTime, width - absDistance, landLineHeight + textSize * 1.2f, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String[] split = sunRiseTime.split(":");
            // Seconds since midnight; for example, 06:30 gives 6*3600 + 30*60 = 23400. A string
            // without a colon throws, and the catch skips the sun.
            int riseSeconds = Integer.valueOf(split[0]) * 60 * 60 + Integer.valueOf(split[1]) * 60 + 0;
            split = sunSetTime.split(":");
            int sunSetSeconds = Integer.valueOf(split[0]) * 60 * 60 + Integer.valueOf(split[1]) * 60 + 0;
            Calendar c = Calendar.getInstance();
            int nowSeconds = c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);

            // Outside daylight, including when sunset parses earlier than sunrise, no sun is
            // drawn.
            if (nowSeconds >= riseSeconds && nowSeconds <= sunSetSeconds) {
                canvas.save();
                canvas.translate(width / 2f, sunCoreY);//圆心
                final float rotateBase = 15;
                // The angle runs from 15 at sunrise to 169 at sunset. For rise 06:00, set 18:00
                // and now 12:00 it is 21600/43200 * 154 + 15 = 92.
                float rotate = (float) (nowSeconds - riseSeconds) / (sunSetSeconds - riseSeconds) * 154 + rotateBase;

                canvas.rotate(rotate);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(density * 1.333f);
                // Rotating and then stepping left by the arc radius puts the sun on the arc at 180
                // + rotate degrees, from 195 to 349, inside the arc's 190–350 span. Rotating back
                // keeps the rays unrotated.
                canvas.translate(-sunEdgeX, 0);
                canvas.rotate(-rotate);
                canvas.drawCircle(0, 0, sunRadius, paint);

                paint.setStyle(Paint.Style.STROKE);
                for (int i = 0; i < 8; i++) {
                    final float inRadiusRange = sunRadius * 1.6f;
                    // Eight rays at 45 degree steps, each running from 1.6 to 2.24 sun radii out
                    // from the center.
                    final float sunRaySinx = (float) (Math.sin(Math.toRadians(i * 45)) * inRadiusRange);
                    final float sunRayCosx = (float) (Math.cos(Math.toRadians(i * 45)) * inRadiusRange);
                    canvas.drawLine(0 + sunRayCosx, 0 + sunRaySinx, 0 + sunRayCosx * 1.4f, 0 + sunRaySinx * 1.4f, paint);
                }
                canvas.restore();
            }
        } catch (Exception e) {
        }

        // The next frame is requested only while the visible rectangle is non-empty, so the
        // endless redraw stops once the view is off screen.
        getGlobalVisibleRect(visibleRect);
        if (!visibleRect.isEmpty()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawing width excludes padding, and every x position below is derived from it.
        width = w - getPaddingLeft() - getPaddingRight();
        try {
            paint.setTextSize(UMaCommonUtils.dip2px(getContext(), 10));
            sunPath.reset();
            float x0 = absDistance;
            float x1 = width - x0;
            // The arc's square box runs from x0 to x1 on both axes. Its center is therefore
            // (width/2, width/2), stored as sunCoreY, and its radius width/2 - x0 equals sunEdgeX.
            sunArcRadius = (x1 - x0) / 2;
            sunRectF.left = x0;
            sunRectF.top = x0;
            sunRectF.right = x1;
            sunRectF.bottom = x1;
            // Sweeps 160 degrees clockwise from 190, so the upper arc ends 10 degrees above the
            // center line on each side.
            sunPath.addArc(sunRectF, 190, 160);
            double dashAngle = 10;
            // The horizon y is the center y minus radius*sin(10°), the height of the arc's two
            // ends. For width 300px and x0 42px the radius is 108, so the line is at 150 - 18.75 =
            // 131.25.
            landLineHeight = x0 + sunArcRadius - (float) (sunArcRadius * Math.sin(Math.toRadians(dashAngle)));
            sunCoreY = width / 2f;
            sunEdgeX = width / 2f - x0;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        int measuredWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
        int measuredHeight = resolveMeasured(heightMeasureSpec, minimumHeight);
        // When the height resolves to 0, it becomes 0.52 of the width; for example, 500px wide
        // gives 260px high.
        if (measuredHeight <= 0) {measuredHeight = (int) (measuredWidth * 0.52f);}
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * AT_MOST returns the larger of the limit and the desired size, UNSPECIFIED returns the
     * desired size, and EXACTLY returns the given size.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, desired);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = desired;
                break;
            default:
                result = specSize;
                break;
        }
        return result;
    }
}
