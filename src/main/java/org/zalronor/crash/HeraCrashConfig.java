/*
 * Supplies the crash SDK with app identity, client and channel ids, the report URL and the list of
 * collectors through CrashConfigProvider. The constructor builds the default collectors and
 * feature list, and callers may then enable features or add collectors. getAllCollectors merges
 * stored collectors, a fresh BasicInfoCollector and one collector per enabled feature into a new
 * list. The report host is resolved on first use and cached in serverHost, and crash listeners are
 * held by the interceptor collector.
 */
package org.zalronor.crash;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import hera.config.CrashConfigProvider;
import hera.util.PackageUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.zalronor.crash.collector.ANRCollector;
import org.zalronor.crash.collector.ActivityTraceCollector;
import org.zalronor.crash.collector.BasicInfoCollector;
import org.zalronor.crash.collector.BuildPropCollector;
import org.zalronor.crash.collector.ConfigurationCollector;
import org.zalronor.crash.collector.DiskInfoCollector;
import org.zalronor.crash.collector.DisplayCollector;
import org.zalronor.crash.collector.InterceptorCollector;
import org.zalronor.crash.collector.LogcatCollector;
import org.zalronor.crash.collector.MemoryInfoCollector;
import org.zalronor.crash.collector.WindowTokenCollector;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.BaseXalContext;
import org.obvabex.common.utils.ProcessUtil;

/**
 * Hera Crash Sdk 配置信息
 */
@Deprecated
public class HeraCrashConfig implements CrashConfigProvider {

    /** 是否开启调试事件 */
    public boolean mXAlexDebugEventEnable = false;

    /**
     * MEMORY and SCREENSHOT are not in the default feature list. Enabling SCREENSHOT has no effect
     * on output, because its collector creation throws and getAllCollectors skips it.
     */
    static public enum Feature {
        LOGCAT, // 收集 Logcat 日志 (默认开启)
        BUILD_PROP, // 收集Build Property (默认开启)
        CONFIGURATION, // 收集 Configuration (默认开启)
        DISPLAY, // 收集 Display 信息 (默认开启)
        MEMORY, // 收集内存信息
        SCREENSHOT, // Unimplemented
        DISK, // 收集磁盘信息 (默认开启)
        ANR // 收集ANR信息 (默认开启)
    }

    /**
     * Holds the default collectors followed by any added ones; feature collectors are not stored
     * here but created per call in getAllCollectors.
     */
    public List<BaseCollector> collectors;
    public List<Feature> features;

    public Application application;
    public final String appLabel;
    public final String appVersionName;
    public final String appCodeName;
    public final boolean confirmUploadByAskUser;
    public InterceptorCollector interceptorCollector;
    public int versionCode;

    /**
     * 发布渠道及用户 ID 默认从 XalContext 对象中进行获取
     */
    public HeraCrashConfig() {
        // Uses the app name, version name and version code from BaseXalContext, and always asks
        // the user before uploading.
        this(BaseXalContext.getApplicationContext(),
                BaseXalContext.getAppName(),
                BaseXalContext.getVersionName(),
                BaseXalContext.getVersionCode(),
                true);
    }

    /**
     * Hera Crash 配置初始化
     * @param application Application 配置对象
     * @param appLabel 应用名
     * @param appVersionName 应用版本名
     * @param versionCode 版本号（数值型）
     * @param confirmUploadByAskUser 是否需要向用户询问是否授权上传
     */
    public HeraCrashConfig(Application application,
              String appLabel,
              String appVersionName,
              int versionCode,
              boolean confirmUploadByAskUser) {
        this.appLabel = appLabel;
        this.appVersionName = appVersionName;
        // Dereferences application, so a null application throws NullPointerException here.
        this.appCodeName = application.getPackageName();
        this.confirmUploadByAskUser = confirmUploadByAskUser;
        //缺省版本号为 -1，此时从应用信息中读取，仍无法获取则采用 0 进行标识
        this.versionCode = versionCode;

        init();

        // Assigned after init() and before the collectors below, which receive this application in
        // their constructors.
        this.application = application;

        // default collectors
        interceptorCollector = new InterceptorCollector();
        collectors = new ArrayList<>();
        // Kept in its own field as well as the list so listener registration can reach it later.
        collectors.add(interceptorCollector);
        collectors.add(new ActivityTraceCollector(this.application));
        collectors.add(new WindowTokenCollector(this.application));

        // Copied into an ArrayList because Arrays.asList is fixed-size and setFeatureEnable must
        // add and remove.
        features = new ArrayList<>(Arrays.asList(Feature.LOGCAT, Feature.BUILD_PROP,
                Feature.CONFIGURATION, Feature.DISPLAY, Feature.DISK,
                Feature.ANR));

    }

    /**
     * 获取 channelId，出现异常时返回 null
     */
    @Nullable
    public static String safeGetChannelId(BasicInfoCollector.InfoProvider provider) {
        // Any Throwable from the provider is printed and turned into a null return, so callers
        // never see the exception.
        try {
            return provider.getChannelId();
        }catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String safeGetClientId(BasicInfoCollector.InfoProvider provider) {
        try {
            return provider.getClientId();
        }catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private void init() {

    }

    @Override
    public int getVersionCode() {
        // -1 means "read from the package". The looked-up value is stored, so the lookup happens
        // at most once unless it also returns -1. For example, 57 is returned as is; -1 with
        // PackageUtil giving 12 returns 12; -1 with PackageUtil giving -1 returns 0.
        if (versionCode == -1) {
            this.versionCode = PackageUtil.getVersionCode(application);
        }
        return versionCode == -1 ? 0 : versionCode;
    }

    public final void setFeatureEnable(Feature feature, boolean enable) {
        if (enable) {
            // Skips an existing entry so the list never holds duplicates. A single remove below is
            // therefore enough to disable a feature.
            if (features.contains(feature)) {
                return;
            }
            features.add(feature);
        } else {
            features.remove(feature);
        }
    }

    public final void addCustomCollector(BaseCollector collector) {
        collectors.add(collector);
    }

    public final void removeCustomCollector(BaseCollector collector) {
        // Collectors whose class lives in BasicInfoCollector's package, including the three
        // defaults, are never removed. Only collectors from other packages can be taken out.
        if (!collector.getClass().getPackage().equals(BasicInfoCollector.class.getPackage())) {
            collectors.remove(collector);
        }
    }

    @Override
    public final String getAppVersionName() {
        return appVersionName;
    }

    @Override
    public List<BaseCollector> getAllCollectors() {
        // Order is stored collectors, then basic info, then feature collectors in feature-list
        // order. A new list and new collector instances are built on every call.
        ArrayList<BaseCollector> ret = new ArrayList<>(collectors);
        ret.add(new BasicInfoCollector(this.application, this));
        for (Feature feature : features) {
            try {
                // A feature whose collector cannot be built, such as SCREENSHOT, is left out
                // instead of failing the whole list.
                ret.add(createCollector(feature));
            } catch (Throwable t) {
                // 忽略无法创建的采集器
            }
        }
        return Collections.unmodifiableList(ret);
    }

    private BaseCollector createCollector(Feature feature) {
        switch (feature) {
            case ANR:
                return new ANRCollector(application);
            case BUILD_PROP:
                return new BuildPropCollector();
            case CONFIGURATION:
                return new ConfigurationCollector(application);
            case DISK:
                return new DiskInfoCollector();
            case DISPLAY:
                return new DisplayCollector(application);
            case LOGCAT:
                return new LogcatCollector();
            case MEMORY:
                return new MemoryInfoCollector();
            case SCREENSHOT:
                throw new IllegalArgumentException("Not Implement");
            default:
        }
        return null;
    }

    /**
     * Hera 崩溃上传地址的主机名
     *
     * @return String 对象
     */
    @Deprecated
    @Nullable
    public String onCreateCrashUrlHost() {
        String host;
        // Chooses between two Base64-encoded host names by the brand check in BaseXalContext and
        // decodes the chosen one as UTF-8.
        if (BaseXalContext.isAPUSBrand()) {
            byte[] srcData = Base64.decode("Y3Jhc2gxLmFwaS5hcHVzYXBwcy5jb20=", Base64.DEFAULT);
            host = new String(srcData, Charset.forName("UTF-8"));
        }else {
            byte[] srcData = Base64.decode("YzEuc3ViY2RuLmNvbQ==", Base64.DEFAULT);
            host = new String(srcData, Charset.forName("UTF-8"));
        }
        return host;
    }

    @Override
    public String getClientId() {
        return XalContext.getClientId();
    }

    @Override
    public String getChannelId() {
        return XalContext.getChannelId();
    }

    @Override
    public String getTimestamp() {
        // Whole seconds with the remainder dropped; for example, 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public String getServerUrl() {
        return String.format(Locale.US, "https://%s/report_v2.php", resolveServerHost());
    }

    /**
     * A non-empty value set by the caller replaces the built-in host; null or empty falls back to
     * onCreateCrashUrlHost.
     */
    public String serverHost;

    private String resolveServerHost() {
        if (!TextUtils.isEmpty(serverHost)) {
            return serverHost;
        }
        // The assignment caches the resolved host, so decoding runs only on the first call.
        return serverHost = onCreateCrashUrlHost();
    }

    public final void registerHeraCrashListener(HeraCrashListener listener) {
        // Delegates to interceptorCollector, which is created in the constructor and is present in
        // the collector list.
        interceptorCollector.setListener(listener);
    }

    public final HeraCrashListener getHeraCrashListener() {
        return interceptorCollector.getListener();
    }

    @Override
    public String getCurrentProcessName() {
        return ProcessUtil.getCurrentProcessName();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public String getAppLabel() {
        return appLabel;
    }

    @Override
    public String getAppPackageName() {
        // Read from the application on every call; it gives the same value that appCodeName
        // captured at construction.
        return getApplication().getPackageName();
    }

    @Override
    public boolean isConfirmUploadByAskUser() {
        return confirmUploadByAskUser;
    }

    @Override
    public boolean isDebugEventEnable() {
        return mXAlexDebugEventEnable;
    }

    /**
     * 不输出任何配置信息
     *
     * @return 空字符串
     */
    @Override
    public String toString() {
        return "";
    }
}
