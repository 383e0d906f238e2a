/*
 * Wraps an AppUpdateData record in read-only accessors. It defines bit-flag constants for
 * interpreting its flags value. It also derives a signature string by hashing a fixed set of the
 * record's text and version fields with MD5.
 */
package org.dorravio.library;

import org.dorravio.library.update.model.AppUpdateData;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;

/**
 * 升级信息封装
 */
public class AppUpdateInfo {

	/**
	 * Each FLAG_ constant is a distinct bit, so several combine in one int and callers test one
	 * with (getFlags() & FLAG_X) != 0; for example, flags 0x11 means FLAG_DOWNLOAD_NOW (0x1)
	 * together with FLAG_NOTIFY_BY_DIALOG (0x10).
	 */
	public static final int FLAG_DOWNLOAD_NOW = 0x1;
	public static final int FLAG_ONLY_DOWNLOAD_IN_WIFI = 0x1 << 1;
	/** 该次升级是否为静默下载*/
	public static final int FLAG_STEALTH_DOWNLOAD = 0x1 << 2;
	/** 该次升级是否为静默安装*/
	public static final int FLAG_SILIENT_INSTALL = 0x1 << 3;
	/** 是否以弹窗方式提示 **/
	public static final int FLAG_NOTIFY_BY_DIALOG = 0x1 << 4;
	/** 是否以通知方式提示 **/
	public static final int FLAG_NOTIFY_BY_NOTIFICATION = 0x1 << 5;
	/** 是否以手动下载 **/
	public static final int FLAG_MANUAL_DOWNLOAD = 0x1 << 6;
	/** 是否以强制弹窗 **/
	public static final int FLAG_FORCE_UPDATE_DIALOG = 0x1 << 7;
	/** 是否响应点击弹窗外部 **/
	public static final int FLAG_POP_DIALOG_OUTSIDE = 0x1 << 8;
	/** 是否采用系统默认样式弹窗 **/
	public static final int FLAG_USE_DEFAULT_SYSTEM_STYLE_DIALOG = 0x1<<9;

	/**
	 * Every getter reads through this field at call time, so replacing it changes all later
	 * results, and a null value makes each getter throw NullPointerException.
	 */
	public AppUpdateData info;

	public AppUpdateInfo(AppUpdateData info) {
		this.info = info;
	}

	public String getPackageName() {
		return info.packageName;
	}

	public int getVersionCode() {
		return info.versionCode;
	}

	public String getVersionName() {
		return info.versionName;
	}

	public int getFlags() {
		return info.flags;
	}

	public String getDownloadUrl() {
		return info.downloadUrl;
	}

	public String getDownloadMd5() {
		return info.downloadMd5;
	}

	public int getDownloadSize() {
		return info.downloadSize;
	}

	public String getMergeMd5() {
		return info.mergeMd5;
	}

	public String getTitle() {
		return info.title;
	}

	public String getText() {
		return info.text;
	}

	public String getNotificationText() {
		return info.notificationText;
	}

	public String getImageUrl() {
		return info.imageUrl;
	}

	public String getButton() {
		return info.button;
	}

	public String getAction() {
		return info.action;
	}

	public String getStyle() {
		return info.style;
	}

	public String getNotificationImageUrl() {
		return info.notificationImageUrl;
	}

	public String getNotificationTitle() {
		return info.notificationTitle;
	}

	public String getAppLabel() {
		return info.appLabel;
	}

	public String getAppIcon() {
		return info.appIcon;
	}

	public long getTimestamp() {
		return info.timestamp;
	}

    /**
     * Fields are joined in this fixed order with no separator, and a null field contributes the
     * text "null". packageName, flags, downloadSize, mergeMd5, notificationImageUrl and timestamp
     * are not part of the source, so changing only those leaves the signature the same.
     */
    public String generateSignature() {
		String signatureSource = info.versionName +
				info.versionCode +
				info.action +
				info.button +
				info.downloadMd5 +
				info.downloadUrl +
				info.imageUrl +
				info.style +
				info.text +
				info.title +
				info.notificationTitle +
				info.notificationText +
				info.appLabel +
				info.appIcon;

		// The source string is turned into bytes with the platform default charset, hashed with
		// MD5 through HashUtil, and hex-encoded.
		return Hex.encodeHexString(HashUtil.getHash("MD5", signatureSource.getBytes()));
	}
}
