/*
 * Records the stages of an ad landing page that leads into WeChat and sends one EventLogger report
 * per stage. logWebClickEvents, logWebLoadStatusEvents, logWebAddFansEvents and
 * logWebOpenWechatEvents each store an elapsedRealtime timestamp, and each one after the first
 * reports the interval since the previous stage. For sensible intervals they must run in that
 * order. Each log method sends at most once per instance, guarded by its own boolean flag, and
 * does nothing when the offer is null.
 */
package org.lorvaria.ssplib.webtrack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.PackageInfoUtil;

import java.util.List;

import org.stats.core.EventLogger;
import org.lorvaria.ssplib.SspAdOffer;
import org.lorvaria.ssplib.webtrack.until.JumpWeChatAppUtil;

public final class SspWebEventHepler {

    public static final Companion Companion = new Companion();

    public static final boolean DEBUG = false;

    /**
     * Set by logWebClickEvents and attached to each later report. It stays "" if no click was
     * logged.
     */
    public String webUrl = "";

    public static final class Companion {
        public Companion() {
        }
    }

    public static String TAG = "SspLibAA";

    static {
        TAG = "SspLibAA";
    }

    /**
     * One-shot guards. Each log method sets its flag after sending, and nothing shown resets them,
     * so a new instance is needed to report again.
     */
    public boolean isWebClickEvents;
    public boolean isWebLoadStatusEvents;
    public boolean isWebAddFansEvents;
    public boolean isWebOpenWechatEvents;
    public boolean isWebWechatStayTimeEvents;

    /**
     * elapsedRealtime timestamps in milliseconds. Zero means the stage has not been recorded yet.
     */
    public long webCreateTime;
    public long webLoadTime;
    public long webAddFansTime;
    public long webOpenWechatTime;

    private long getWebLoadStatusTime() {
        // Example: a click at 1000 and a load at 1800 give 800. If no click was logged,
        // webCreateTime is 0 and the result is -1.
        return webCreateTime != 0L && webLoadTime != 0L ? webLoadTime - webCreateTime : -1L;
    }

    private long getWebAddFansTime() {
        // Interval from page load to the add-fans step, or -1 when either stage is missing.
        return webAddFansTime != 0L && webLoadTime != 0L ? webAddFansTime - webLoadTime : -1L;
    }

    private long getWebOpenWechatTime() {
        // Interval from the add-fans step to opening WeChat, or -1 when either stage is missing.
        return webOpenWechatTime != 0L && webAddFansTime != 0L ? webOpenWechatTime - webAddFansTime : -1L;
    }

    /**
     * Scans all installed packages for WeChat's package name and returns that package's
     * versionName, or "" when no package matches.
     */
    public final String getWechatVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        boolean found = false;
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        int size = packages.size();
        int i = 0;
        while (!found && i < size) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals(JumpWeChatAppUtil.Companion.getWECHAT_PACKGE_NAME())) {
                found = true;
                versionName = packageInfo.versionName;
                if (DEBUG) {
                    Log.i(TAG, "getWechatVersionName : " + versionName);
                }
            } else {
                // The index moves on only after a mismatch. A match sets found, which ends the
                // loop at that package.
                i++;
            }

        }
        return versionName;
    }

    public final void logWebLoadStatusEvents(SspAdOffer item, String status, String webErrorCode) {
        if (item != null && !isWebLoadStatusEvents) {
            // The load time is set before the interval is computed, so only a missing click
            // timestamp can make the interval -1.
            webLoadTime = SystemClock.elapsedRealtime();
            Bundle report = new Bundle();
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_load_status");
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, item.getUuid$ssplib_1_0_5_release());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_LOAD_STATUS_STRING, status);
            report.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_LOAD_TAKE_LONG, getWebLoadStatusTime());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_LOAD_ERROR_CODEL_STRING, webErrorCode);
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, item.getAdPlacementId());
            if (DEBUG) {
                Log.i(TAG, "SspWebEventHepler logWebLoadStatusEvents -> report: " + report);
            }
            EventLogger.getInstance().logEvent(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, report);
            isWebLoadStatusEvents = true;
        }
    }

    public final void logWebClickEvents(SspAdOffer item, String url) {
        if (item != null && !isWebClickEvents) {
            // The click timestamp starts the load interval. The separate wall-clock click time is
            // also reported, because elapsedRealtime values only make sense relative to each
            // other.
            webCreateTime = SystemClock.elapsedRealtime();
            Bundle report = new Bundle();
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_click");
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, item.getUuid$ssplib_1_0_5_release());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_TITLE_STRING, item.getAdTitle());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SUMMARY_STRING, item.getAdDescription());
            report.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_CLICK_TIME_LONG, System.currentTimeMillis());
            // Stored so later stage reports carry the same URL.
            webUrl = url;
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, url);
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, item.getAdPlacementId());
            if (DEBUG) {
                Log.i(TAG, "SspWebEventHepler logWebClickEvents -> report: " + report);
            }
            EventLogger.getInstance().logEvent(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, report);
            isWebClickEvents = true;
        }
    }

    public final void logWebAddFansEvents(SspAdOffer item, String clipData, boolean usageStatus) {
        if (item != null && !isWebAddFansEvents) {
            String install = "0";
            Context context = XalContext.getContext();
            if (PackageInfoUtil.isInstalled(context, JumpWeChatAppUtil.Companion.getWECHAT_PACKGE_NAME())) {
                install = "1";
            }
            String usageStatusText = "0";
            if (usageStatus) {
                usageStatusText = "1";
            }
            // Set before getWebAddFansTime runs, so only a missing load timestamp can make the
            // interval -1.
            webAddFansTime = SystemClock.elapsedRealtime();
            Bundle report = new Bundle();
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_add_fans");
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, item.getUuid$ssplib_1_0_5_release());
            // The key's name says click, but it holds the interval from page load to the add-fans
            // step.
            report.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_CLICK_TAKE_LONG, getWebAddFansTime());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_CLIP_DATA_STRING, clipData);
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEIXIN_INSTANLL_STATUS_STRING, install);
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEIXIN_VC_STRING, getWechatVersionName(context));
            // Concatenating with "" turns the login status into text, whatever type
            // getWechatLoginStatus returns.
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEIXIN_LOGIN_STATUS_STRING, "" + JumpWeChatAppUtil.Companion.getWechatLoginStatus());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_USAGE_STATUS_STRING, usageStatusText);
            if (DEBUG) {
                Log.i(TAG, "SspWebEventHepler logWebAddFansEvents -> report: " + report);
            }
            // The placement id and URL are added after the debug log, so the debug line omits them
            // while the logged event includes them.
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, item.getAdPlacementId());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);
            EventLogger.getInstance().logEvent(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, report);
            isWebAddFansEvents = true;
        }
    }

    public final void logWebOpenWechatEvents(SspAdOffer item, String status) {
        if (item != null && !isWebOpenWechatEvents) {
            webOpenWechatTime = SystemClock.elapsedRealtime();
            Bundle report = new Bundle();
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_open_wechat");
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, item.getUuid$ssplib_1_0_5_release());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_OPEN_WEIXIN_STATUS_STRING, status);
            // Interval from the add-fans step to this call, or -1 when add-fans was not logged.
            report.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_CLICK_TO_OPEN_WEIXIN_TAKE_LONG, getWebOpenWechatTime());
            if (DEBUG) {
                Log.i(TAG, "SspWebEventHepler logWebOpenWechatEvents -> report: " + report);
            }
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, item.getAdPlacementId());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);
            EventLogger.getInstance().logEvent(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, report);
            isWebOpenWechatEvents = true;
        }
    }

    public final void logWebRecordWechatStayTimeEvents(SspAdOffer item, long stayTime) {
        // The caller supplies stayTime, which is sent unchanged. No timestamp field is updated, so
        // the other intervals are unaffected.
        if (item != null && !isWebWechatStayTimeEvents) {
            Bundle report = new Bundle();
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_wechat_stay");
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, item.getUuid$ssplib_1_0_5_release());
            report.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_STAY_WEIXIN_TAKE_LONG, stayTime);
            if (DEBUG) {
                Log.i(TAG, "SspWebEventHepler logWebRecordWechatStayTimeEvents -> report: " + report);
            }
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, item.getAdPlacementId());
            report.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);
            EventLogger.getInstance().logEvent(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, report);
            isWebWechatStayTimeEvents = true;
        }
    }
}
