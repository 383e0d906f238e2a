// Stand-in for the crash SDK's config contract (outside SDK, not in the tree): what the crash core
// reads from the app's config; it also gives the channel and client ids to the basic-info section.
package hera.config;

import android.app.Application;

import java.util.List;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.collector.BasicInfoCollector;

public interface CrashConfigProvider extends BasicInfoCollector.InfoProvider {

    int getVersionCode();

    String getAppVersionName();

    List<BaseCollector> getAllCollectors();

    String getTimestamp();

    String getServerUrl();

    String getCurrentProcessName();

    Application getApplication();

    String getAppLabel();

    String getAppPackageName();

    boolean isConfirmUploadByAskUser();

    boolean isDebugEventEnable();
}
