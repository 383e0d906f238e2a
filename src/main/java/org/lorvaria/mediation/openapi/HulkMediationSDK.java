/*
 * Starts the mediation SDK once per process and keeps the application context and configuration in
 * static fields for the rest of the library. init stores them, registers activity lifecycle
 * callbacks, initialises each ad network named in the configuration, subscribes to updates of the
 * cloud config files and then starts a background thread. The getters return null until init has
 * run.
 */
package org.lorvaria.mediation.openapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.lorvaria.mediation.am.util.ThreadHelper;
import org.lorvaria.mediation.config.AppPkgCloud;
import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.config.FilterPlacementIdCloud;
import org.lorvaria.mediation.config.NativeCTACloud;
import org.lorvaria.mediation.config.SSPConfigurationCloud;
import org.lorvaria.mediation.config.SSPVirtualAdConfig;
import org.lorvaria.mediation.core.InnerSDKInit;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.utils.limit.PlacementIdLimitCloud;
import org.lorvaria.mediation.factory.CustomEventFactory;
import org.obvabex.common.XalContext;

public class HulkMediationSDK {
    public static final boolean DEBUG = false;
    public static final String TAG = "Hulk.HulkMediationSDK";
    public static final String LOGGER_NAME = "HulkSDK";
    private static boolean sIsInitialized = false;
    private static HulkConfiguration mHulkConfiguration;
    private static Context mContext;

    /**
     * SDK 初始化
     */
    public static void init(Application application, HulkConfiguration hulkConfiguration) {
        // The arguments are checked before the initialized flag, so a null argument throws even on
        // a repeat call.
        if (application == null) {
            throw new IllegalStateException("The application is empty");
        }

        if (hulkConfiguration == null) {
            throw new IllegalStateException("The hulkConfiguration is empty");
        }

        // Only the first call that passes the checks takes effect, and any later configuration is
        // ignored.
        if (sIsInitialized) {
            return;
        }

        // The context and configuration are stored before initSourceList runs, because it reads
        // mHulkConfiguration and passes the application context to every network.
        sIsInitialized = true;
        mContext = application.getApplicationContext();
        mHulkConfiguration = hulkConfiguration;

        InnerSDKInit.activityLifecycleCallbacks(application);
        initSourceList(mContext);
        monitorCloudFiles();

        //启动后台线程
        ThreadHelper.runBackgroundThread();
    }

    public static boolean isIsInitialized() {
        return sIsInitialized;
    }

    public static HulkConfiguration getHulkConfiguration() {
        return mHulkConfiguration;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Each cloud config holder reads its prop file again when a new copy of it is delivered.
     */
    private static void monitorCloudFiles() {
        // One listener serves all eight files and picks the holder to reload by file name. A name
        // the switch does not list is ignored.
        XalContext.CloudFileUpdateListener listener = new XalContext.CloudFileUpdateListener() {
            @Override
            public void onCloudFileUpdated(String fileName) {
                switch (fileName) {
                    case "hulk_am_config.prop":
                        AmConfigCloud.reload(mContext);
                        break;
                    case "hulk_ad_config.prop":
                        AppkeyCloud.reload(mContext);
                        break;
                    case "app_pkg_config.prop":
                        AppPkgCloud.reload(mContext);
                        break;
                    case "h_p_l_c.prop":
                        FilterPlacementIdCloud.reload(mContext);
                        break;
                    case "hulk_native_cta_c.prop":
                        NativeCTACloud.reload(mContext);
                        break;
                    case "ssp_ad_config.prop":
                        SSPConfigurationCloud.reload(mContext);
                        break;
                    case "ssp_virtual_ad_config.prop":
                        SSPVirtualAdConfig.reload(mContext);
                        break;
                    case "hulk_placementid_limit.prop":
                        PlacementIdLimitCloud.reload(mContext);
                        break;
                }
            }
        };
        // Must list the same names as the switch above: a file triggers a reload only if it is
        // both registered here and matched there.
        String[] files = {"hulk_am_config.prop", "hulk_ad_config.prop", "app_pkg_config.prop", "h_p_l_c.prop",
                "hulk_native_cta_c.prop", "ssp_ad_config.prop", "ssp_virtual_ad_config.prop", "hulk_placementid_limit.prop"};
        for (String file : files) {
            XalContext.registerCloudFileUpdateListener(listener, file);
        }
    }

    private static void initSourceList(Context context) {
        if (mHulkConfiguration == null) {
            return;
        }

        List<String> toInitSourceList = mHulkConfiguration.getToInitSourceList();
        // The Builder always creates this list, so it is empty rather than null when no sources
        // were set.
        if (toInitSourceList.isEmpty()) {
            return;
        }

        for (String source : toInitSourceList) {
            if (TextUtils.isEmpty(source)) {
                continue;
            }

            // Each network is set up in its own try block, so an exception from one is dropped and
            // the rest still run.
            try {
                BaseCustomNetWork customNetWork = CustomEventFactory.create(source);
                // The factory can return null for a name it does not know, and a network that
                // reports no support is skipped.
                if (customNetWork != null && customNetWork.isSupport()) {
                    customNetWork.init(context);
                }
            } catch (Exception e) {
            }
        }
    }
}
