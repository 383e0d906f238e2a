/*
 * Shows the weather settings over the keyguard and keeps two lists in memory: the saved cities,
 * reloaded from storage after each add, and the latest search results, which back a plain text
 * list by index. A search goes through the weather load manager, and its callback fills the result
 * list; tapping a result saves that city and reloads the saved list. The saved list feeds a
 * RecyclerView whose adapter also handles drag-to-reorder through ItemTouchHelper and deletes a
 * city on click, writing each change to storage at once.
 */
package com.taldario.locker.sdk;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.city.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Weather settings of the lock screen: the temperature unit, and the cities (search and add by
 * name, drag to reorder, delete). The first city is the one the lock screen shows.
 */
public class LockerWeatherSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The saved cities in display order; null entries from storage are dropped.
     */
    private final List<CityInfo> mCities = new ArrayList<>();
    /**
     * Search results in the same order as mFoundAdapter's strings, so a tapped row's index picks
     * its city here.
     */
    private final List<CityInfo> mFound = new ArrayList<>();
    private CityAdapter mCityAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private SpinnerHelper mUnitSpinner;
    private TextView mUnitValue;
    private EditText mSearchText;
    private TextView mSearchTip;
    private ArrayAdapter<String> mFoundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_weather_setting);
        // setShowWhenLocked is called only on API 28 and later; below that, the window flag is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        mUnitValue = findViewById(R.id.weather_unit_value);
        findViewById(R.id.weather_unit_layout).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_search_city).setOnClickListener(this);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        mSearchText = findViewById(R.id.et_search_city);
        mSearchTip = findViewById(R.id.tv_search_tip);
        // Fills the unit label before the spinner is ever opened.
        showUnit();

        RecyclerView cityList = findViewById(R.id.rv_city_list);
        mCityAdapter = new CityAdapter();
        cityList.setLayoutManager(new LinearLayoutManager(this));
        cityList.setAdapter(mCityAdapter);
        // Kept in a field because the adapter needs the helper to start a drag on long press.
        mItemTouchHelper = new ItemTouchHelper(new CityItemTouchHelperCallback(mCityAdapter));
        mItemTouchHelper.attachToRecyclerView(cityList);
        loadCities();

        ListView foundList = findViewById(R.id.lv_search_result);
        mFoundAdapter = new ArrayAdapter<>(this, R.layout.sl_preference_spinner_item);
        foundList.setAdapter(mFoundAdapter);
        foundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mFound, which showFound keeps aligned with the adapter rows.
                addCity(mFound.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.weather_unit_layout) {
            showUnitSpinner(v);
        } else if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.btn_search_city) {
            searchCity(mSearchText.getText().toString().trim());
        } else if (id == R.id.search_cancel) {
            mSearchText.setText("");
            // Clears the results and the tip as well as the text.
            showFound(new ArrayList<CityInfo>(), null);
        }
    }

    private void showUnit() {
        int unit = WeatherHostUtil.getTemperatureUnit(this);
        // Any stored unit other than 0 shows the second label, so 1 and 2 both show entry 1.
        mUnitValue.setText(getResources().getTextArray(R.array.sl_weather_temperature_units)[unit == 0 ? 0 : 1]);
    }

    private void showUnitSpinner(View anchor) {
        // Uses the same 0-or-1 mapping as showUnit, as the spinner's selected row.
        int unit = WeatherHostUtil.getTemperatureUnit(this) == 0 ? 0 : 1;
        // The spinner is built once and reused; its listener stores the tapped row index as the
        // unit.
        if (mUnitSpinner == null) {
            mUnitSpinner = new SpinnerHelper(this, R.array.sl_weather_temperature_units, unit,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row position is stored as the unit, so row 0 means unit 0.
                            WeatherSharedPref.setInt(LockerWeatherSettingActivity.this,
                                    WeatherSharedPref.SP_KEY_WEATHER_TEMPERATURE_UNIT, position);
                            showUnit();
                            mUnitSpinner.dismiss();
                        }
                    });
        }
        mUnitSpinner.show(anchor, unit);
    }

    private void searchCity(String name) {
        // Empty input, already trimmed by the caller, starts no search.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // The tip reads "searching" until the callback replaces it.
        mSearchTip.setText(R.string.weather_city_searching);
        WeatherLoadManager.getInstance(this).queryCity(new IWeatherCallBack.ICityInfo() {
            @Override
            public void onSuccess(List<CityInfo> cities) {
                // A callback may arrive after the screen started closing, and its results are then
                // dropped.
                if (!isFinishing()) {
                    // An empty result shows the not-found tip; otherwise the tip is cleared.
                    showFound(cities, cities.isEmpty() ? getString(R.string.weather_city_not_found) : null);
                }
            }

            @Override
            public void onFailure(ServerException e) {
                if (!isFinishing()) {
                    // A failure clears the results and shows the failure tip.
                    showFound(new ArrayList<CityInfo>(), getString(R.string.weather_city_search_failed));
                }
            }
        }, name);
    }

    private void showFound(List<CityInfo> cities, String tip) {
        // mFound and mFoundAdapter are refilled together so that their row indexes match.
        mFound.clear();
        mFound.addAll(cities);
        mFoundAdapter.clear();
        for (CityInfo city : cities) {
            // A city without a state shows its name alone; otherwise it shows "Name, State,
            // Country".
            mFoundAdapter.add(TextUtils.isEmpty(city.getState()) ? city.getName()
                    : city.getName() + ", " + city.getState() + ", " + city.getCountry());
        }
        // A null tip clears the tip text.
        mSearchTip.setText(tip);
    }

    private void addCity(CityInfo city) {
        // Saves first and then reloads from storage instead of appending, so the list shows what
        // was actually saved.
        WeatherPersistHelper.saveCityIdAndInfo(this, city);
        mSearchText.setText("");
        showFound(new ArrayList<CityInfo>(), null);
        loadCities();
    }

    private void loadCities() {
        // Rebuilds from storage; null entries are skipped so onBindViewHolder never receives a
        // null city.
        mCities.clear();
        for (CityInfo city : WeatherPersistHelper.loadCityList(this)) {
            if (city != null) {
                mCities.add(city);
            }
        }
        mCityAdapter.notifyDataSetChanged();
    }

    /** The cities, then one last row that asks for a city to be searched. */
    private class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ItemTouchHelperAdapter, OnCityItemDragOrClickListener {

        private static final int TYPE_CITY = 0;
        private static final int TYPE_ADD = 1;

        @Override
        public int getItemViewType(int position) {
            // Only the index equal to mCities.size(), the last row, is the add row.
            return position < mCities.size() ? TYPE_CITY : TYPE_ADD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_CITY) {
                CityListHolder holder = new CityListHolder(inflater.inflate(R.layout.sl_weather_city_item, parent, false));
                // The holder reports long presses and clicks back to this adapter.
                holder.setCityItemDragListener(this);
                return holder;
            }
            View add = inflater.inflate(R.layout.sl_weather_city_add, parent, false);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add row only focuses the search box; cities are added through a search.
                    mSearchText.requestFocus();
                }
            });
            // A bare holder, because the add row has nothing to bind.
            return new RecyclerView.ViewHolder(add) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The add row needs no binding.
            if (holder instanceof CityListHolder) {
                ((CityListHolder) holder).updateData(mCities.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // One more than the number of cities, for the add row; with no cities, only the add
            // row shows.
            return mCities.size() + 1;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves that involve the add row or fall out of range are ignored, so the add row
            // stays last.
            if (fromPosition < 0 || toPosition < 0 || fromPosition >= mCities.size() || toPosition >= mCities.size()) {
                return;
            }
            // Swaps the two entries; for example, moving 0 to 1 in [A,B,C] gives [B,A,C].
            Collections.swap(mCities, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // The new order is saved on every move, not when the drag ends.
            WeatherPersistHelper.saveCityIdList(LockerWeatherSettingActivity.this, mCities);
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder holder) {
            // A long press starts the drag that then calls onItemMove.
            mItemTouchHelper.startDrag(holder);
        }

        @Override
        public void onItemClick(int position) {
            if (position < 0 || position >= mCities.size()) {
                return;
            }
            // A click deletes the city from both the list and storage without asking; the rows
            // below, including the add row, move up.
            CityInfo city = mCities.remove(position);
            WeatherPersistHelper.removeCityIdAndInfo(LockerWeatherSettingActivity.this, city);
            notifyItemRemoved(position);
        }
    }
}
