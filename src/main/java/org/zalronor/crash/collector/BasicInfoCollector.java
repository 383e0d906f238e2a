/*
 * A crash-report section with identity facts, written as key=value lines. It gives the package
 * name and version, the channel and client ids from the provider, the SDK level, the maker and
 * model, the name of the thread that runs collect, and the current time in millis.
 */
package org.zalronor.crash.collector;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraCrashConfig;

/**
 * Who crashed: package, version, channel and client ids, the device and the thread.
 */
public class BasicInfoCollector extends BaseCollector {

    /** Gives the channel and client ids of the app. */
    public interface InfoProvider {
        String getChannelId();

        String getClientId();
    }

    private final Application application;
    private final InfoProvider provider;

    public BasicInfoCollector(Application application, InfoProvider provider) {
        this.application = application;
        this.provider = provider;
    }

    @Override
    public String getName() {
        return "basic_info";
    }

    @Override
    public String collect(Throwable throwable) throws Exception {
        StringBuilder sb = new StringBuilder();
        // With a null application the package lines are left out but the rest is still written.
        if (application != null) {
            // A failed package lookup throws out of collect, so the section is lost rather than
            // partly written.
            PackageInfo pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            sb.append("package=").append(pi.packageName).append('\n')
                    .append("version_name=").append(pi.versionName).append('\n')
                    .append("version_code=").append(pi.versionCode).append('\n');
        }
        // The thread line names whoever calls collect, which is the reporting thread and not
        // necessarily the one that failed.
        sb.append("channel=").append(HeraCrashConfig.safeGetChannelId(provider)).append('\n')
                .append("client_id=").append(HeraCrashConfig.safeGetClientId(provider)).append('\n')
                .append("sdk=").append(Build.VERSION.SDK_INT).append('\n')
                .append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
                .append("thread=").append(Thread.currentThread().getName()).append('\n')
                .append("time=").append(System.currentTimeMillis()).append('\n');
        return sb.toString();
    }
}
