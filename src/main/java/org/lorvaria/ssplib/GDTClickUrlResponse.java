/*
 * Holds the parsed reply of a click-tracking request: a return code, a success flag derived from
 * it, a click id and a landing-page address. Instances are filled only through
 * Companion.fromJsonString.
 */
package org.lorvaria.ssplib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通-点击监测URL-返回类
 */
public final class GDTClickUrlResponse {

    /**
     * A static holder instance, so callers reach the parser as GDTClickUrlResponse.Companion.
     */
    public static final Companion Companion;

    public String clickid;
    /**
     * 广告点击之后的落地页地址
     */
    public String dstlink;
    /**
     * 返回码，0：成功
     */
    public int ret;
    /**
     * True exactly when ret is 0.
     */
    public boolean succeeded;

    public GDTClickUrlResponse() {

    }

    public final int getRet() {
        return this.ret;
    }

    public final boolean getSucceeded() {
        return this.succeeded;
    }

    public final String getClickid() {
        return this.clickid;
    }

    public final String getDstlink() {
        return this.dstlink;
    }

    public static final class Companion {

        /**
         * Returns null on malformed JSON or when ret, data.clickid or data.dstlink is missing. A
         * nonzero ret still yields an object, just with succeeded false. For example,
         * {"ret":0,"data":{"clickid":"a","dstlink":"b"}} gives succeeded true.
         */
        public final GDTClickUrlResponse fromJsonString(String jsonString) {
            GDTClickUrlResponse gdtClickUrlResponse;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                gdtClickUrlResponse = new GDTClickUrlResponse();

                gdtClickUrlResponse.ret = jsonObject.getInt("ret");
                gdtClickUrlResponse.succeeded = gdtClickUrlResponse.getRet() == 0;
                // A missing "data" object throws JSONException here, so null is returned.
                JSONObject data = jsonObject.getJSONObject("data");

                gdtClickUrlResponse.clickid = data.getString("clickid");

                gdtClickUrlResponse.dstlink = data.getString("dstlink");
            } catch (JSONException ignored) {
                gdtClickUrlResponse = null;
            }

            return gdtClickUrlResponse;
        }
    }

    static {
        Companion = new Companion();
    }
}
