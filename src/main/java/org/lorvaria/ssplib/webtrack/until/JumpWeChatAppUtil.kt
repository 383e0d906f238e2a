/*
 * Holds a fixed app package name and a login status for web tracking. The status is a val set to
 * null, so it is always null.
 */
package org.lorvaria.ssplib.webtrack.until

/**
 * WeChat values for the web add-fans tracking.
 */
class JumpWeChatAppUtil {
    companion object {
        val WECHAT_PACKGE_NAME = "com.tencent.mm"

        /** The WeChat login status the add-fans report sends; nothing in the tree learns it, so it stays null. */
        val wechatLoginStatus: String? = null
    }
}
