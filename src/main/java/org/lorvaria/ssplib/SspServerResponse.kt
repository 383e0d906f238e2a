/*
 * Turns the ad server's reply text into a success flag, the raw code and message, and the data
 * object that callers read offers from.
 */
package org.lorvaria.ssplib

import org.json.JSONException
import org.json.JSONObject

/**
 * The ad server's reply: {"code": 0, "message": "...", "data": {requestId, <placementId>: {adorder: [[offer...]]}}}.
 * Code 0 is success; any other code is the failure passed to the load listener.
 */
class SspServerResponse private constructor(
        val succeeded: Boolean,
        val errorCode: Int,
        val errorMessage: String,
        val data: JSONObject?) {

    companion object {
        /** Null when the text is not a JSON object with a code. */
        @JvmStatic
        fun fromJsonString(text: String): SspServerResponse? {
            // A missing message gives "", and a missing or non-object data gives null. For
            // example, {"code":3} yields succeeded=false, errorCode=3, errorMessage "" and data
            // null.
            return try {
                val json = JSONObject(text)
                val code = json.getInt("code")
                SspServerResponse(code == 0, code, json.optString("message"), json.optJSONObject("data"))
            } catch (e: JSONException) {
                null
            }
        }
    }
}
