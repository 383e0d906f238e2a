/*
 * Wraps a parser of JSON objects in a parser of raw network responses, so callers turn a decoded
 * JSON body into their typed result.
 */
package org.uma.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONObject;

public class JsonRequest<T> extends CommonRequest<T> {
    public JsonRequest(int method, String url, final IRequestParser<JSONObject, T> parser,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, new IRequestParser<NetworkResponse, T>() {
            @Override
            public T parseResponse(NetworkResponse response) throws Exception {
                // The body bytes are always decoded as UTF-8, whatever charset the response
                // declares; invalid JSON makes the JSONObject constructor throw, and that
                // exception leaves parseResponse.
                return parser.parseResponse(new JSONObject(new String(response.data, "utf-8")));
            }
        }, listener, errorListener);
    }

    protected String parseNetworkResponseToString(NetworkResponse response) throws Exception {
        return new String(response.data, "utf-8");
    }
}
