/*
 * Shows the screen lock setting screen above the keyguard and keeps a switch in step with the
 * stored locker-enabled flag. Turning the switch on stores the flag at once. Turning it off opens
 * a confirm dialog, which stores false only when its left button is pressed; the right button and
 * a cancel put the switch back on. A click on the weather row opens the weather setting screen.
 */
package com.taldario.locker.sdk;

import org.uma.graphics.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

public class ScreenLockSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private SLPreference mPreferenceLock;
    private CustomDialog mDisableLockerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lock_setting);

        // From API 28 the activity-level call is used in place of the window flag; either way the
        // screen can be shown over the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        initView();

        getIntent().getExtras();
    }

    private void initView() {
        mPreferenceLock = (SLPreference) findViewById(R.id.preference_lock);

        // This runs before the listener is attached on the next line, so setting the initial state
        // cannot reach onCheckedChanged or open the dialog.
        mPreferenceLock.setCheckedImmediately(BatteryLockerConfig.isLockerEnabled(this));
        mPreferenceLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BatteryLockerConfig.setLockerEnabled(getBaseContext(), true);
                } else {
                    // The flag is not cleared here; it stays true until the dialog's left button
                    // confirms.
                    showDisableLockerDialog();
                }
            }
        });

        findViewById(R.id.preference_weather).setOnClickListener(this);
    }

    private void showDisableLockerDialog() {
        // The dialog is built once and reused on later switch-offs; its listeners read
        // mPreferenceLock, which initView has already set.
        if (mDisableLockerDialog == null) {
            mDisableLockerDialog = new CustomDialog(this);
            mDisableLockerDialog.setTitle(R.string.charginglocker_dialog_smart_charge_title);
            mDisableLockerDialog.setMessage(R.string.battery_dialog_guide_description_ad_ext);
            mDisableLockerDialog.setLeftButton(R.string.al_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissDialog(mDisableLockerDialog);
                    BatteryLockerConfig.setLockerEnabled(v.getContext(), false);
                }
            });
            mDisableLockerDialog.setRightButton(R.string.al_stay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the switch again fires onCheckedChanged with true, which stores
                    // true; since the flag was never cleared, the stored value stays the same.
                    mPreferenceLock.setChecked(true);
                    DialogUtils.dismissDialog(mDisableLockerDialog);
                }
            });
            // A cancel is handled like the right button, so cancelling also puts the switch back
            // on.
            mDisableLockerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPreferenceLock.setChecked(true);
                    DialogUtils.dismissDialog(mDisableLockerDialog);
                }
            });
        }
        DialogUtils.showDialog(mDisableLockerDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preference_weather:
                startActivity(new Intent(this, LockerWeatherSettingActivity.class));
                break;
        }
    }
}
