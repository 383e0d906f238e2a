/*
 * Adapts a URL source and a body parser to the Zeus network layer. enqueue wraps them in a request
 * and a response parser, starts the asynchronous call, and posts the outcome to the main thread
 * through a Handler. Body parsing runs in the layer's parser callback, and the RequestCallback
 * only ever runs on the main looper.
 */
package org.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.zeus.ZeusNetworkCallback;
import org.zeus.ZeusNetworkLayer;
import org.zeus.ZeusRequestResult;
import org.zeus.parser.AbstractZeusResponseParser;
import org.zeus.request.AbstractZeusRequest;

/**
 * Runs one GET request over the Zeus layer, parses the body and calls back on the main thread.
 */
public class RequestExecutor<T> {

    /** What to ask: the URL. */
    public interface Request {
        String getUrl(Context context);
    }

    /** Turns the answer's body into the result. */
    public interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private final Context context;
    private final Request request;
    private final Parser<T> parser;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestExecutor(Context context, Request request, Parser<T> parser) {
        // Keeps the application context, so a passed Activity is not held by a pending request.
        this.context = context.getApplicationContext();
        this.request = request;
        this.parser = parser;
    }

    public void enqueue(final RequestCallback<T> callback) {
        AbstractZeusRequest zeusRequest = new AbstractZeusRequest() {
            @Override
            public String getServerUrl() {
                return request.getUrl(context);
            }
        };
        AbstractZeusResponseParser<Response<T>> zeusParser = new AbstractZeusResponseParser<Response<T>>() {
            @Override
            public ZeusRequestResult<Response<T>> parser(okhttp3.Response response) {
                try {
                    // Reads the body once and pairs the HTTP status with the parsed value.
                    return new ZeusRequestResult<>(new Response<>(response.code(), parser.parse(response.body().string())));
                } catch (Exception e) {
                    // Any exception, whether from reading the body or from parser.parse, is
                    // swallowed here, and null is returned in place of a result.
                    return null;
                }
            }
        };
        new ZeusNetworkLayer<>(context, zeusRequest, zeusParser).asyncExecute(new ZeusNetworkCallback<Response<T>>() {
            @Override
            public void onFinished(final ZeusRequestResult<Response<T>> result) {
                mainHandler.post(() -> {
                    // Only ERROR_NONE delivers result.obj. Any other code becomes an IOException
                    // whose message is "request failed: " followed by that code.
                    if (result.zeusErrorCode == ZeusRequestResult.ERROR_NONE) {
                        callback.onResponse(result.obj);
                    } else {
                        callback.onFailure(new IOException("request failed: " + result.zeusErrorCode));
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }
}
