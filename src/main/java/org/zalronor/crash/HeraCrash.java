package org.zalronor.crash;

import android.app.Application;
import android.content.Context;

import hera.core.ArchiveConfig;
import hera.core.CrashManager;
import hera.core.PrivacyManager;

import java.util.Set;

import org.obvabex.common.impl.BaseXalContext;

/**
 * Hera Crash SDK 门面类
 *
 */
public final class HeraCrash {

    /**
     * 使用默认配置初始化 HeraCrash
     *
     */
    public static void init() {
        // Uses a config built from the current application context and the default settings.
        init(BaseXalContext.getApplicationContext(), new HeraCrashConfig());
    }

    /**
     * 使用给定配置初始化 HeraCrash
     *
     * @param application Application instance；当前未使用
     * @param config Hera Crash 配置对象
     */
    public static void init(Application application, HeraCrashConfig config) {
        // The application argument is ignored; only the config reaches the crash manager.
        CrashManager.init(config);
    }

    /**
     * 判断在给定 Context(一般来说为 Application) 中，是否存在最近的一次
     * App 崩溃记录
     *
     * @param context 当前进程中的 Context 对象
     * @return 若检测到最近发生过 App 崩溃，则返回 true；否则返回 false
     */
    public static boolean hasRecentCrash(Context context) {
        return CrashManager.hasRecentCrash(context);
    }

    /**
     * 静默将给定的错误信息上传到 Hera
     *
     * @param t 额外上传的异常
     */
    public static void silentUploadThrowable(Throwable t) {
        CrashManager.uploadThrowable(t);
    }

    /**
     * 使用自定义信息采集器进行上传
     *
     * @param collectors 用于自定义信息采集的信息
     */
    public static void customUpload(Set<CustomCollector> collectors) {
        CrashManager.customUpload(collectors);
    }

    /**
     * 检测当前进程是否为崩溃守护进程
     *
     * @return 当前进程是否为崩溃守护进程
     * @deprecated {@link #isCrashGuardProcess(String)} 替代
     */
    @Deprecated
    public static boolean isCrashGuardProcess() {
        // Passing null leaves the crash manager to decide which process to check.
        return isCrashGuardProcess(null);
    }

    /**
     * 检测给定的进程是否为崩溃守护进程
     *
     * @param processName 进程名
     * @return 给定进程是否为崩溃守护进程
     */
    public static boolean isCrashGuardProcess(String processName) {
        return CrashManager.isCrashGuardProcess(processName);
    }

    /**
     * 获取最近一次 App 崩溃的记录时间
     *
     * @param context Context 对象
     * @return 最后一次的 App 崩溃记录时间
     */
    public static long getLastCrashTime(Context context) {
        return CrashManager.getLastCrashTime(context);
    }

    /**
     * 获取本地缓存上传最大压缩包体积
     *
     * @return 本地缓存上传最大压缩包体积
     */
    public static int getArchiveZipSizeLimit() {
        return ArchiveConfig.getZipSizeLimit();
    }

    /**
     * 设置本地缓存上传最大压缩包体积
     *
     * @param sizeLimit 本地缓存上传最大压缩包体积
     */
    public static void setArchiveZipSizeLimit(int sizeLimit) {
        ArchiveConfig.setZipSizeLimit(sizeLimit);
    }

    /**
     * 获取本地缓存文件时间范围限制
     *
     * @return 本地缓存文件时间范围
     */
    public static long getArchiveZipTimeLimit() {
        return ArchiveConfig.getZipTimeLimit();
    }

    /**
     * 设置本地缓存文件时间范围限制
     *
     * @param timeLimit 本地缓存文件时间范围
     */
    public static void setArchiveZipTimeLimit(long timeLimit) {
        ArchiveConfig.setZipTimeLimit(timeLimit);
    }

    /**
     * 应用 Hera 隐私服务状态
     *
     * @param context Context 对象
     * @param agreed 用户是否授权
     */
    public static void applyHeraPrivacyAgreed(Context context, boolean agreed) {
        PrivacyManager.setPrivacyAgreed(context, agreed);
    }

    /**
     * 判断当前 Hera Crash Sdk 是否完成用户隐私协议授权
     *
     * @param context Context 对象
     * @return 若用户完成隐私协议授权，则返回 true
     */
    public static boolean isHeraPrivacyAgreed(Context context) {
        return PrivacyManager.isPrivacyAgreed(context);
    }

    /**
     * Does nothing; calling it does not stop crash reporting.
     */
    public static void shutdown() {

    }
}
