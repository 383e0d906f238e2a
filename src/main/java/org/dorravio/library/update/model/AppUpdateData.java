/*
 * Plain data bean with public fields and no logic. It keeps the download fields (url, md5, size,
 * merge md5) apart from the dialog and notification texts. Numeric fields stay zero when not set.
 */
package org.dorravio.library.update.model;

/**
 * One app update as the update server describes it.
 */
public class AppUpdateData {
    public String packageName;
    public int versionCode;
    public String versionName;
    public int flags;
    public String downloadUrl;
    public String downloadMd5;
    public int downloadSize;
    public String mergeMd5;
    public String title;
    public String text;
    public String notificationText;
    public String imageUrl;
    public String button;
    public String action;
    public String style;
    public String notificationImageUrl;
    public String notificationTitle;
    public String appLabel;
    public String appIcon;
    public long timestamp;
}
