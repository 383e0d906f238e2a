/*
 * Decides on and records the unlock popup. resetMonitor keeps the unlock receiver in step with the
 * cloud switch. canShowUnlockPopup checks the switch, the new-user protection, the gap since the
 * last show and today's count. setUnlockPopupShowed, called when a popup really shows, writes the
 * time, the local day and the raised count to one preference file. The static fields are shared
 * with the popup activities, which set sIsOtherPopupShowing while they are on screen, and each
 * reporter factory gives one popup style its own name and position id.
 */
package org.alremex.popkuplib;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvavik.cnlibs.ads.AdReporter;

import org.homeplanet.sharedpref.SharedPref;
import org.obvabex.common.XalContext;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Holds the popup state: the host callback, the unlock receiver (registered while the unlock
 * popup is enabled), and the show records the unlock popup rules read.
 */
public class PopupController {
    public static final String SHARED_PREF_NAME = "p_k_c_s_p";
    public static final String KEY_UNLOCK_POPUP_LAST_SHOW_TIME = "u_p_l_s_t";
    public static final String KEY_UNLOCK_POPUP_SHOW_DAY = "u_p_s_d";
    public static final String KEY_UNLOCK_POPUP_SHOW_TIMES = "u_p_s_t";

    /**
     * Set by the host; UnlockPopupDialogActivity reads it on each click and simply closes when it
     * is null.
     */
    public static PopupSdk.ICallback sCallback;
    /**
     * True while a popup page is on screen, so an unlock meanwhile starts no second one.
     */
    public static boolean sIsOtherPopupShowing = false;

    /**
     * Both the record that resetMonitor registered a receiver and the handle needed to stop it;
     * null otherwise.
     */
    public static PopupUnlockReceiver sUnlockReceiver;

    /**
     * Registers the unlock receiver while the unlock popup is enabled, and unregisters it when the
     * cloud switch turns it off.
     */
    public static void resetMonitor() {
        final Context context = XalContext.getContext();
        if (PopupProp.isUnlockPopupEnabled()) {
            // A receiver already present is kept, so repeated calls never register twice.
            if (sUnlockReceiver == null) {
                sUnlockReceiver = new PopupUnlockReceiver();
                sUnlockReceiver.start(context);
            }
        } else if (sUnlockReceiver != null) {
            sUnlockReceiver.stop(context);
            sUnlockReceiver = null;
        }
    }

    /**
     * Enabled, past the new-user protection (when it is on), past the interval since the last
     * show, and under the daily maximum.
     */
    public static boolean canShowUnlockPopup() {
        if (!PopupProp.isUnlockPopupEnabled()) {
            return false;
        }
        final Context context = XalContext.getContext();
        final long now = System.currentTimeMillis();
        if (PopupProp.isUnlockPopupMemoryNewUserOpen()
                && !isOverIntervalTime(PopupProp.getUnlockPopupNewUserTimeMinute(),
                XalContext.getFirstUseLauncherTime())) {
            return false;
        }
        // Zero before the first show, which makes the gap the whole current time and passes the
        // interval check.
        final long lastShowTime = SharedPref.getLong(context, SHARED_PREF_NAME,
                KEY_UNLOCK_POPUP_LAST_SHOW_TIME, 0L);
        if (!isOverIntervalTime(PopupProp.getUnlockPopupInterval(), lastShowTime)) {
            return false;
        }
        // PopupProp holds one daily maximum ("hm.mx.d"); it applies to the unlock popup too.
        return getShowTimesToday(context, now) < PopupProp.getHomePopupMaxShowTimesDaily();
    }

    public static void setUnlockPopupShowed() {
        final Context context = XalContext.getContext();
        final long now = System.currentTimeMillis();
        // Read before the day key is rewritten, so the first show on a new day stores 1 instead of
        // adding to yesterday's count.
        final int times = getShowTimesToday(context, now);
        SharedPref.setLongVal(context, SHARED_PREF_NAME, KEY_UNLOCK_POPUP_LAST_SHOW_TIME, now);
        SharedPref.setLongVal(context, SHARED_PREF_NAME, KEY_UNLOCK_POPUP_SHOW_DAY, getDay(now));
        SharedPref.setIntVal(context, SHARED_PREF_NAME, KEY_UNLOCK_POPUP_SHOW_TIMES, times + 1);
    }

    @NonNull
    public static AdReporter.Factory getUnlockPopupReporter() {
        return AdReporter.nativeFactory("popkup_unlock", null)
                .setPositionId(PopupProp.getUnlockPopupOldStyleAdPositionId());
    }

    @NonNull
    public static AdReporter.Factory getUninstallPopupReporter() {
        return AdReporter.nativeFactory("popkup_uninstall", null)
                .setPositionId(PopupProp.getUninstallPopupAdPositionId());
    }

    @NonNull
    public static AdReporter.Factory getUnlockPopupSplashAdReporter() {
        return AdReporter.nativeFactory("popkup_unlock_splash", null)
                .setPositionId(PopupProp.getUnlockSplashStyleAdPositionId());
    }

    /**
     * A zero or negative gap (the clock set back) counts as over the interval.
     */
    static boolean isOverIntervalTime(long interval, long lastTime) {
        final long sub = System.currentTimeMillis() - lastTime;
        // Example: with an interval of 60000 and a last time 20000 ms ago, sub is 20000, so the
        // result is false; a last time of 0 makes sub the current time, so it is true.
        return sub <= 0 || sub >= interval;
    }

    private static int getShowTimesToday(@NonNull Context context, long now) {
        final long day = SharedPref.getLong(context, SHARED_PREF_NAME, KEY_UNLOCK_POPUP_SHOW_DAY, -1L);
        // A stored day other than today, or the default -1 when nothing was stored, means no shows
        // today, so the count restarts at local midnight without being cleared.
        if (day != getDay(now)) {
            return 0;
        }
        return SharedPref.getInt(context, SHARED_PREF_NAME, KEY_UNLOCK_POPUP_SHOW_TIMES, 0);
    }

    /**
     * The local calendar day of a wall-clock time.
     */
    private static long getDay(long time) {
        // The zone offset is added before dividing, so days break at local midnight; with an
        // offset of 8 hours, 20:00 UTC counts as 04:00 of the next day.
        return TimeUnit.MILLISECONDS.toDays(time + TimeZone.getDefault().getOffset(time));
    }
}
