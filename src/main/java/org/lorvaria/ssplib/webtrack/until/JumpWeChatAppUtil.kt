package org.lorvaria.ssplib.webtrack.until

/**
 * WeChat values for the web add-fans tracking.
 */
class JumpWeChatAppUtil {
    companion object {
        val WECHAT_PACKGE_NAME = "com.tencent.mm"

        /** Set by the landing page flow when it learns whether WeChat is logged in; null until then. */
        var wechatLoginStatus: String? = null
    }
}
