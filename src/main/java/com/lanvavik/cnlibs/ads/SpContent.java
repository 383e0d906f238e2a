/*
 * Holds the preferences file name and key constants for the ad library.
 */
package com.lanvavik.cnlibs.ads;

/**
 * 广告库专用的SP
 * */
public class SpContent {

    public static final String FILE_NAME = "sp_cons_tent";

    // 上次请求广告成功时间
    public static final String SP_REQUEST_AD_SUCCESS_TIME = "sp_re_ad_su_t";

}
