package org.lorvaria.mediation.openapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.lorvaria.mediation.am.util.ThreadHelper;
import org.lorvaria.mediation.core.InnerSDKInit;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.factory.CustomEventFactory;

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
        if (application == null) {
            throw new IllegalStateException("The application is empty");
        }

        if (hulkConfiguration == null) {
            throw new IllegalStateException("The hulkConfiguration is empty");
        }

        // Arguments are validated before this check, so null still throws after initialization.
        if (sIsInitialized) {
            return;
        }

        // Set before the work below, so a failure during setup does not allow a second init.
        sIsInitialized = true;
        mContext = application.getApplicationContext();
        mHulkConfiguration = hulkConfiguration;

        InnerSDKInit.activityLifecycleCallbacks(application);
        initSourceList(mContext);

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

    private static void initSourceList(Context context) {
        if (mHulkConfiguration == null) {
            return;
        }

        List<String> toInitSourceList = mHulkConfiguration.getToInitSourceList();
        if (toInitSourceList.isEmpty()) {
            return;
        }

        for (String source : toInitSourceList) {
            if (TextUtils.isEmpty(source)) {
                continue;
            }

            // Each source is created and initialized independently; one failing source is skipped
            // without stopping the rest.
            try {
                BaseCustomNetWork customNetWork = CustomEventFactory.create(source);
                if (customNetWork != null && customNetWork.isSupport()) {
                    customNetWork.init(context);
                }
            } catch (Exception e) {
            }
        }
    }
}
