/*
 * Holds the Application handed to attach and derives the app's facts from the package manager on
 * every call, with nothing cached. Every getter reads sApplication, so calling one before attach
 * throws a NullPointerException. Failed package lookups give empty defaults instead of throwing.
 */
package org.obvabex.common.impl;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The process-wide app context and the facts of the app (name, version, brand). The host hands
 * its Application in first, through XalContext.init.
 */
public class BaseXalContext {
    /** Manifest meta-data (boolean) that marks the main brand build. */
    public static final String META_MAIN_BRAND = "xal.main_brand";

    /**
     * Set by attach and shared with XalContext.
     */
    protected static Application sApplication;

    protected static void attach(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Application getApplicationContext() {
        return sApplication;
    }

    public static String getAppName() {
        ApplicationInfo info = sApplication.getApplicationInfo();
        // The package manager returns the package name when the app has no label.
        return String.valueOf(sApplication.getPackageManager().getApplicationLabel(info));
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // A failed lookup gives 0 here, just as getVersionName gives "".
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isAPUSBrand() {
        Bundle meta = metaData();
        // True only when the meta-data exists and holds boolean true under META_MAIN_BRAND. An
        // absent key or a non-boolean value gives false.
        return meta != null && meta.getBoolean(META_MAIN_BRAND, false);
    }

    /** The application's manifest meta-data, or null. */
    protected static Bundle metaData() {
        try {
            return sApplication.getPackageManager().getApplicationInfo(sApplication.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A manifest meta-data value as text, or def. */
    public static String metaString(String key, String def) {
        Bundle meta = metaData();
        Object value = meta == null ? null : meta.get(key);
        // Any type is turned into text, so an integer meta-data value 42 gives "42". A missing
        // key, or missing meta-data, gives def.
        return value == null ? def : String.valueOf(value);
    }

    private static PackageInfo packageInfo() {
        try {
            return sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
