/*
 * Constants for the add-fans tracking reports that SspWebEventHepler builds: one event id and the
 * Bundle keys. Keys ending in _s carry strings put with putString, and keys ending in _l carry
 * longs put with putLong.
 */
package org.lorvaria.ssplib.webtrack;

/**
 * <pre>
 *     @Description : 加粉统计事件
 * </pre>
 */
public final class SspAddFansTrackEvent {

    /**
     * Every report in SspWebEventHepler is logged under this single event id. The stages are told
     * apart only by the value under action_s.
     */
    public static final int XCLN_SSP_ADD_FANS_TRACK = 84018037;

    /**
     * The action values used are "web_click", "web_load_status", "web_add_fans", "web_open_wechat"
     * and "web_wechat_stay".
     */
    public static final String SSP_ADD_FANS_TRACK_ACTION_STRING = "action_s";
    /**
     * Filled with the offer's uuid, which links the stage reports for one offer.
     */
    public static final String SSP_ADD_FANS_TRACK_SESSON_STRING = "sesson_id_s";
    public static final String SSP_ADD_FANS_TRACK_WEB_URL_STRING = "web_url_s";
    public static final String SSP_ADD_FANS_TRACK_WEB_LOAD_ERROR_CODEL_STRING = "web_error_code_s";
    public static final String SSP_ADD_FANS_TRACK_WEB_LOAD_STATUS_STRING = "web_load_status_s";
    public static final String SSP_ADD_FANS_TRACK_WEB_CLIP_DATA_STRING = "web_clip_data_s";
    /**
     * Sent as "1" when the WeChat package is installed and "0" otherwise.
     */
    public static final String SSP_ADD_FANS_TRACK_WEIXIN_INSTANLL_STATUS_STRING = "weixin_install_status_s";
    /**
     * Holds the WeChat version name, or "" when the package is not found.
     */
    public static final String SSP_ADD_FANS_TRACK_WEIXIN_VC_STRING = "weixin_vc_s";
    public static final String SSP_ADD_FANS_TRACK_WEIXIN_LOGIN_STATUS_STRING = "weixin_login_status_s";
    public static final String SSP_ADD_FANS_TRACK_WEB_OPEN_WEIXIN_STATUS_STRING = "web_open_weixin_status_s";
    public static final String SSP_ADD_FANS_TRACK_USAGE_STATUS_STRING = "usage_status_s";
    public static final String SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING = "ad_placement_id_s";
    public static final String SSP_ADD_FANS_TRACK_TITLE_STRING = "ad_title_s";
    public static final String SSP_ADD_FANS_TRACK_SUMMARY_STRING = "ad_description_s";
    public static final String SSP_ADD_FANS_TRACK_WEB_LOAD_TAKE_LONG = "web_load_take_l";//白屏时间
    /**
     * SspWebEventHepler stores the interval from page load to the add-fans step under this key.
     */
    public static final String SSP_ADD_FANS_TRACK_WEB_CLICK_TAKE_LONG = "web_click_take_l";//点击上报时间

    public static final String SSP_ADD_FANS_TRACK_WEB_CLICK_TO_OPEN_WEIXIN_TAKE_LONG = "web_click_to_weixin_take_l";//点击微信上报时间
    public static final String SSP_ADD_FANS_TRACK_STAY_WEIXIN_TAKE_LONG = "web_stay_weixin_take_l";//停留微信时间
    /**
     * Wall-clock milliseconds from System.currentTimeMillis. The _take_l intervals are instead
     * differences of elapsedRealtime.
     */
    public static final String SSP_ADD_FANS_TRACK_CLICK_TIME_LONG = "click_time_l";

    public SspAddFansTrackEvent() {
    }

    /**
     * The Companion has no members; only this static instance exists.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }
}
