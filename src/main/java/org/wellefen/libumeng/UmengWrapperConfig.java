/*
 * Holds Umeng, Xiaomi and Oppo push keys and reads the Huawei app id. A non-empty value set
 * through a constructor or setter wins. Getters fill empty values lazily from application
 * meta-data and store the result in the field. Meta-data values for Umeng keys count only when
 * they carry a "um_" prefix, which is removed. The meta-data Bundle is loaded once and cached in
 * metaData, so later lookups reuse it.
 */
package org.wellefen.libumeng;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.obvabex.common.impl.BaseXalContext;

public class UmengWrapperConfig {
    public String appKey;
    public String messageSecret;
    public String xiaomiId;
    public String xiaomiSecret;
    /**
     * Stays null when the package lookup fails, so the next read tries the package manager again.
     */
    public Bundle metaData;
    public String resourcePackageName;
    public String oppoAppKey;
    public String oppoAppSecret;

    public UmengWrapperConfig( String resourcePackageName) {
        // Leaves appKey and messageSecret null, so both are read from meta-data.
        this(null, null, resourcePackageName);
    }
    public UmengWrapperConfig(String appKey, String messageSecret, String resourcePackageName) {
        this.appKey = appKey;
        this.messageSecret = messageSecret;
        this.resourcePackageName =resourcePackageName;
    }


    public String getAppKey() {
        // For example, meta-data "um_k1" yields "k1", while "k1" yields "" and is re-read on each
        // later call because the field stays empty.
        if (TextUtils.isEmpty(appKey)) {
            appKey = readUmengMetaData("com.umengX.sdk.appkey");
        }
        return appKey;
    }

    public String getMessageSecret() {
        if (TextUtils.isEmpty(messageSecret)) {
            messageSecret = readUmengMetaData("com.umengX.sdk.msg.secret");
        }
        return messageSecret;
    }

    public String getXiaomiId() {
        if (TextUtils.isEmpty(xiaomiId)) {
            xiaomiId = readUmengMetaData("com.umengX.sdk.msg.xiaomi_id");

        }
        return xiaomiId;
    }

    public void setXiaomiId(String xiaomiId) {
        this.xiaomiId = xiaomiId;
    }

    public String getXiaomiSecret() {
        if (TextUtils.isEmpty(xiaomiSecret)) {
            xiaomiSecret = readUmengMetaData("com.umengX.sdk.msg.xiaomi_secret");

        }
        return xiaomiSecret;
    }

    /**
     * Stores into xiaomiSecret, the same field getXiaomiSecret returns.
     */
    public void setXiaomiKey(String xiaomiKey) {
        this.xiaomiSecret = xiaomiKey;
    }

    public String getResourcePackageName() {
        // Unlike the key getters, this has no meta-data fallback and may return null.
        return resourcePackageName;
    }

    private String readMetaData(String key) {
        if (metaData == null) {
            Context context = BaseXalContext.getContext();
            String pkgName = context.getPackageName();
            try {

                // NameNotFoundException is swallowed, so an unknown package yields null rather
                // than an error.
                PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                if (pi != null) {
                    metaData = pi.applicationInfo.metaData;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (metaData != null) {
            // Bundle.getString returns null when the key is missing or holds a non-string value.
            return metaData.getString(key, null);
        }
        return null;
    }

    // 只接受以 "um_" 开头的值，并去掉该前缀；其他非空值视为空字符串
    @Nullable
    private String readUmengMetaData(String key) {
        String s = readMetaData(key);
        if (!TextUtils.isEmpty(s)) {
            if (s.startsWith("um_")) {
                // Drops exactly the three prefix characters; for example, "um_abc" becomes "abc".
                s = s.substring(3);
            } else {
                s = "";
            }
        }
        return s;
    }

    public String getHuaweiAppId() {
        // Read on each call without the prefix rule or field caching, though the Bundle itself is
        // cached.
        return readMetaData("com.huawei.hms.client.appid");
    }

    public void setOppoAppKey(String oppo) {
        oppoAppKey = oppo;
    }

    public String getOppoAppKey() {
        if (TextUtils.isEmpty(oppoAppKey)) {
            oppoAppKey = readUmengMetaData("com.umengX.sdk.msg.oppo_key");
        }
        return oppoAppKey;
    }

    public void setOppoAppSecret(String secret) {

        this.oppoAppSecret = secret;
    }

    public String getOppoAppSecret() {
        if (TextUtils.isEmpty(oppoAppSecret)) {
            oppoAppSecret = readUmengMetaData("com.umengX.sdk.msg.oppo_secret");
        }
        return oppoAppSecret;
    }

}
