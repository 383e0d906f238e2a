/*
 * A request that hands the raw network response to a pluggable parser and delivers the parsed
 * value to a listener. Parsing runs on a Volley worker thread; delivery goes to the queue's
 * delivery thread.
 */
package org.uma.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A request whose response the given parser turns into the result.
 */
public class CommonRequest<T> extends AbstractRequest<T> {
    private final IRequestParser<NetworkResponse, T> parser;
    private final Response.Listener<T> listener;

    public CommonRequest(int method, String url, IRequestParser<NetworkResponse, T> parser,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.parser = parser;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The cache entry is built from the response headers, so the server's caching rules
            // apply to the parsed result.
            return Response.success(parser.parseResponse(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any parser exception, checked or not, becomes a ParseError that Volley sends to the
            // error listener instead of the success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener the result is dropped silently.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
