// Stand-in for the device-risk SDK's dispatcher (outside SDK, not in the tree): builds the app's
// config class, keeps the SDK and data switches in prefs and records what it collects locally
// (nothing is sent anywhere).
package odin.core;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.elrotec.IOdinConfig;
import org.elrotec.Odin;

public final class OdinDispatcher {

    private static final int COLLECT_SENSOR = 10;
    private static final int COLLECT_LOCATION = 11;
    private static final int MAX_RECORDS = 200;

    private static IOdinConfig config;
    private static final List<String> records = new ArrayList<>();

    public static void start(Application app, Class<? extends IOdinConfig> clz) {
        try {
            config = clz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("odin config " + clz + " cannot be built", e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("odin_switch", Context.MODE_PRIVATE);
    }

    public static void setSdkEnabled(Context context, boolean enable) {
        prefs(context).edit().putBoolean("sdk", enable).apply();
    }

    public static void setDataEnabled(Context context, int type, boolean enable) {
        prefs(context).edit().putBoolean("data_" + type, enable).apply();
    }

    private static boolean sdkEnabled(Context context) {
        boolean def = config != null && config.isSdkEnable(context);
        return config != null && prefs(context).getBoolean("sdk", def);
    }

    private static boolean dataEnabled(Context context, int type) {
        return sdkEnabled(context)
                && prefs(context).getBoolean("data_" + type, config.isDataEnable(context, type));
    }

    public static void logTouchEvent(View view, String tag) {
        if (view == null || !sdkEnabled(view.getContext())) {
            return;
        }
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        record("touch " + tag + " " + pos[0] + "," + pos[1] + " " + view.getWidth() + "x" + view.getHeight());
    }

    public static void collect(Context context, int code) {
        if (code == COLLECT_SENSOR && dataEnabled(context, Odin.DATA_SENSOR)) {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                for (Sensor s : sm.getSensorList(Sensor.TYPE_ALL)) {
                    record("sensor " + s.getType() + " " + s.getName());
                }
            }
        } else if (code == COLLECT_LOCATION && dataEnabled(context, Odin.DATA_LOCATION_INFO)
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location l = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (l != null) {
                record("location " + l.getLatitude() + "," + l.getLongitude());
            }
        }
    }

    public static void logCustomInfo(Context context, int type, String info) {
        if (sdkEnabled(context)) {
            record("custom " + type + " " + info);
        }
    }

    private static synchronized void record(String line) {
        if (records.size() >= MAX_RECORDS) {
            records.remove(0);
        }
        records.add(System.currentTimeMillis() + " " + line);
    }
}
