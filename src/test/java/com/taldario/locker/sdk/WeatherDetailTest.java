/*
 * Drives the weather detail screen against a local weather server that reads its data from
 * weather/cities.json. The first test saves a known city, raises the lock screen, waits for its
 * weather and taps it to open WeatherDetailActivity. It then checks the six cards' values, pulls
 * to refresh and waits for a new request. The second test saves an unknown city and checks that,
 * after a bounded number of retries, the screen settles on three failure cards. The server's
 * request count is the shared signal that a load really reached the network.
 */
package com.taldario.locker.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weathersdk.server.WeatherServer;
import com.weathersdk.weather.domain.model.city.CityInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The weather detail screen, opened from the lock screen's weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailTest {

    private Application app;
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LockerTestSupport.startWeatherServer(app);
        LockerTestSupport.restartLocker(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** All rows laid out at once, as on a tall screen. */
    private static RecyclerView layOut(WeatherDetailActivity detail) {
        RecyclerView rows = detail.findViewById(R.id.erv_weather);
        // EXACTLY specs force 1080 by 20000 px whatever the view's layout params say; the large
        // height binds every card, so findViewById reaches the nested rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        return rows;
    }

    private static TextView text(View root, int id) {
        // The generic findViewById infers TextView from the return type, so a view of another type
        // fails with ClassCastException at the caller.
        return root.findViewById(id);
    }

    @Test
    public void lockScreenWeatherOpensTheDetailCardsWhichRefreshOnPull() throws Exception {
        WeatherPersistHelper.saveCityIdAndInfo(app, new CityInfo(1003, "Port Louis"));
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView city = locker.findViewById(R.id.lw_text_city);
        // Once the city text is filled, the lock screen's load has finished, so the count taken
        // next already includes it.
        LockerTestSupport.waitUntil("lock screen weather", () -> "Port Louis".equals(city.getText().toString()));

        // This is the baseline: the detail screen must make a request of its own, not just reuse
        // the lock screen's data.
        int asked = server.getWeatherRequestCount();
        locker.findViewById(R.id.weather_view).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WeatherDetailActivity.class.getName(), opened.getComponent().getClassName());
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class, opened).setup().get();

        LockerTestSupport.waitUntil("detail weather", () -> server.getWeatherRequestCount() > asked
                && ((RecyclerView) detail.findViewById(R.id.erv_weather)).getAdapter().getItemCount() == 6);
        RecyclerView rows = layOut(detail);
        assertEquals("Port Louis", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // 82 °F now, 86/74 °F today: shown in °C.
        assertEquals("28", text(rows, R.id.current_weather_temperature).getText().toString());
        assertEquals("30° / 23°", text(rows, R.id.current_weather_range).getText().toString());
        // One row per hour is expected, 24 in all.
        assertEquals(24, ((RecyclerView) rows.findViewById(R.id.rv_hours)).getAdapter().getItemCount());
        // The days after today.
        assertEquals(4, ((RecyclerView) rows.findViewById(R.id.rv_forecast)).getAdapter().getItemCount());
        assertEquals("74%", text(rows, R.id.tv_humidity).getText().toString());
        assertEquals("11.2 km/h", text(rows, R.id.tv_wind_speed).getText().toString());
        assertEquals("05:12", text(rows, R.id.tv_sunrise_time).getText().toString());
        assertEquals("18:38", text(rows, R.id.tv_sunset_time).getText().toString());
        assertNotNull(rows.findViewById(R.id.view_wind_spin));
        assertNotNull(rows.findViewById(R.id.view_sun_moon));

        // Pull the list down past the header and let go.
        MaterialRefreshLayout refresh = detail.findViewById(R.id.sfl_refresh);
        // Opening the detail may start a refresh of its own; waiting it out ensures isRefreshing
        // is false before the pull begins.
        LockerTestSupport.waitUntil("first refresh over", () -> !refresh.isRefreshing());
        int before = server.getWeatherRequestCount();
        long t = SystemClock.uptimeMillis();
        // All events share downTime t; the drag moves from y 100 to 700, 600 px down, over 150 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
        // This is checked right after ACTION_UP, before the looper runs, so the release itself
        // must set the refreshing state.
        assertTrue(refresh.isRefreshing());
        LockerTestSupport.waitUntil("refreshed", () -> server.getWeatherRequestCount() > before && !refresh.isRefreshing());
    }

    @Test
    public void aCityTheServerDoesNotKnowShowsTheFailureCards() throws Exception {
        WeatherPersistHelper.saveCityIdAndInfo(app, new CityInfo(4242, "Nowhere"));
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        RecyclerView rows = detail.findViewById(R.id.erv_weather);
        MaterialRefreshLayout refresh = detail.findViewById(R.id.sfl_refresh);
        // isLoadingDetail is private and read by reflection, so the wait can tell that a request
        // has ended, not only started.
        Field field = WeatherLoadManager.class.getDeclaredField("isLoadingDetail");
        field.setAccessible(true);
        // The AtomicBoolean object itself is kept, so each later get sees the manager's current
        // state.
        AtomicBoolean loading = (AtomicBoolean) field.get(WeatherLoadManager.getInstance(app));
        LockerTestSupport.waitUntil("server asked", () -> server.getWeatherRequestCount() >= 1 && !loading.get());
        // Tries again 5 s apart, three times, then keeps the failure cards; each request ends before the clock moves on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Waiting after each step keeps a request started by that step from still running when
            // the clock jumps again.
            LockerTestSupport.waitUntil("request answered", () -> !loading.get());
        }
        int asked = server.getWeatherRequestCount();
        // At least 4 means the first request plus three retries.
        assertTrue(asked >= 4);
        // A further 30 s with an unchanged count shows that no retry is still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(loading.get());
        assertEquals(asked, server.getWeatherRequestCount());
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 0 is the empty header and row 2 the empty card; row 1 is not checked.
        assertEquals(BaseViewHolder.VIEW_TYPE_NULL_HEADER, rows.getAdapter().getItemViewType(0));
        assertEquals(BaseViewHolder.VIEW_TYPE_NULL_VH, rows.getAdapter().getItemViewType(2));
    }
}
