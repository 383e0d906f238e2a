/*
 * Hosts the weather detail screen, lets it appear over the lock screen, and forwards resume, pause
 * and destroy to the WeatherInfoView found in its layout. Destroying the activity also destroys
 * the WeatherLoadManager instance. The settings button opens LockerWeatherSettingActivity and the
 * back button closes the screen.
 */
package com.taldario.locker.sdk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public class WeatherDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private WeatherInfoView mWeatherInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_auge_detail);
        // From API 28 (VERSION_CODES.P) setShowWhenLocked is used; older versions get the same
        // effect from the FLAG_SHOW_WHEN_LOCKED window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        mWeatherInfoView = (WeatherInfoView) findViewById(R.id.weather_info);

        View rightBtnImageView = findViewById(R.id.right_btn_imageview);
        View leftBtnImageView = findViewById(R.id.img_back);
        // Either button may be absent from the layout, so a missing one is skipped instead of
        // causing a null dereference.
        if (rightBtnImageView != null) {
            rightBtnImageView.setOnClickListener(this);
        }
        if (leftBtnImageView != null) {
            leftBtnImageView.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWeatherInfoView != null) {
            mWeatherInfoView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWeatherInfoView != null) {
            mWeatherInfoView.onStopAndDestroy();
        }

        // The manager is looked up with the application context and destroyed only after the info
        // view has been stopped.
        WeatherLoadManager.getInstance(getApplicationContext()).destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mWeatherInfoView != null) {
            mWeatherInfoView.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_btn_imageview) {
            Intent intent = new Intent(this, LockerWeatherSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.img_back) {
            finish();
        }
    }
}
