/*
 * Walks through the weather settings end to end under Robolectric. A screen-off broadcast starts
 * the lock screen, and a click on its weather view opens the settings activity. Two cities are
 * then added by search, the list is reordered by drag, one entry is deleted, and the unit is
 * switched to Fahrenheit. A second lock screen must then show the first city's weather in that
 * unit. Each test gets a fresh local weather server and a restarted locker, and the server is
 * stopped afterwards.
 */
package com.taldario.locker.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.util.ArrayList;
import java.util.List;

/** The city and unit settings, opened from the lock screen's weather with no city yet. */
@RunWith(RobolectricTestRunner.class)
public class CitySettingTest {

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

    private LockerActivity lockScreen() {
        LockerTestSupport.broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric records started activities instead of launching them, so the lock screen is
        // built and set up from the recorded intent.
        return Robolectric.buildActivity(LockerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void addCity(LockerWeatherSettingActivity settings, String name) throws Exception {
        ((EditText) settings.findViewById(R.id.et_search_city)).setText(name);
        settings.findViewById(R.id.btn_search_city).performClick();
        ListView found = settings.findViewById(R.id.lv_search_result);
        // Search is asynchronous, and the wait demands exactly one result, so each search term
        // must match a single city in the server's data.
        LockerTestSupport.waitUntil("cities found for " + name, () -> found.getAdapter().getCount() == 1);
        // Clicking the only result, at position 0, adds that city to the saved list.
        found.performItemClick(null, 0, 0);
    }

    private static List<String> shownCities(RecyclerView list) {
        // A RecyclerView creates holders only for laid-out rows, so the list is measured and laid
        // out at 1080 by 5000 px before holders are looked up by position. That height must fit
        // every row, or findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        // The loop stops one short of getItemCount, so the adapter's last item is left out. For
        // example, four items give names for positions 0, 1 and 2.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_item_text_city)).getText().toString());
        }
        return names;
    }

    @Test
    public void citiesAddedByNameReorderedAndDeletedAndTheUnitReachTheLockScreen() throws Exception {
        // The recorded intent must name LockerWeatherSettingActivity before that activity is built
        // from it.
        lockScreen().findViewById(R.id.weather_view).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(LockerWeatherSettingActivity.class.getName(), opened.getComponent().getClassName());
        LockerWeatherSettingActivity settings = Robolectric.buildActivity(LockerWeatherSettingActivity.class, opened).setup().get();
        RecyclerView list = settings.findViewById(R.id.rv_city_list);

        // Matching ignores case and accepts part of a name: "spring" finds Springfield and "RIVER"
        // finds Riverton.
        addCity(settings, "spring");
        addCity(settings, "RIVER");
        // The first city saved is also kept as the located one.
        assertEquals(List.of("Springfield", "Springfield", "Riverton"), shownCities(list));

        // Drag Riverton to the top.
        CityItemTouchHelperCallback drag = new CityItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        // Each onMove moves an item one place up. Position 2 to 1, then 1 to 0, takes Riverton
        // from last to first.
        drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        assertEquals(List.of("Riverton", "Springfield", "Springfield"), shownCities(list));
        // Delete the Springfield that was added by hand.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_delete).performClick();
        assertEquals(List.of("Riverton", "Springfield"), shownCities(list));
        // The saved first city follows the new order. Id 1002 is the one the lock screen is later
        // expected to show as Riverton.
        assertEquals(1002, WeatherPersistHelper.loadFirstCityInfo(app).getCityId());

        // °F from the unit list.
        settings.findViewById(R.id.weather_unit_layout).performClick();
        PopupWindow units = shadowOf(app).getLatestPopupWindow();
        ListView unitList = units.getContentView().findViewById(R.id.listview);
        // The Fahrenheit entry sits first in the unit popup, at position 0.
        unitList.performItemClick(null, 0, 0);
        assertEquals("°F (Fahrenheit)", ((TextView) settings.findViewById(R.id.weather_unit_value)).getText().toString());

        LockerActivity locker = lockScreen();
        TextView city = locker.findViewById(R.id.lw_text_city);
        // The city label fills in only after a fetch from the local server, so the test waits for
        // it instead of asserting at once.
        LockerTestSupport.waitUntil("weather of the first city", () -> "Riverton".equals(city.getText().toString()));
        assertEquals("23", ((TextView) locker.findViewById(R.id.lw_text_temperature)).getText().toString());
        // Both the temperature and its unit label must follow the Fahrenheit choice made in the
        // settings.
        assertEquals("°F", ((TextView) locker.findViewById(R.id.lw_text_temperature_unit)).getText().toString());
    }
}
