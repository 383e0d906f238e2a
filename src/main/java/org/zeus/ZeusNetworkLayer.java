/*
 * Runs one Zeus request through a shared OkHttp client. It builds a GET, or a POST when the
 * request supplies a body, checks for a 2xx status, and hands the response to the parser. Every
 * outcome becomes a ZeusRequestResult with an error code, except I/O failures: execute turns them
 * into ERROR_NETWORK, while asyncExecute reports them through onFail. Instances are independent,
 * but all of them share the client, its connection pool and one background thread pool.
 */
package org.zeus;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.zeus.parser.AbstractZeusResponseParser;
import org.zeus.request.AbstractZeusRequest;

/**
 * Sends a request over okhttp and hands the answer to the parser.
 */
public class ZeusNetworkLayer<T> {
    /**
     * One client for all instances, so connections are pooled: 15 s to connect and 30 s per read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * A cached pool makes threads on demand. Daemon threads do not keep the process alive for
     * pending calls.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "zeus-net");
        t.setDaemon(true);
        return t;
    });

    private final Context mContext;
    private final AbstractZeusRequest mRequest;
    private final AbstractZeusResponseParser<T> mParser;
    private final OkHttpClient mClient;

    public ZeusNetworkLayer(Context context, AbstractZeusRequest request, AbstractZeusResponseParser<T> parser) {
        this(context, request, parser, true);
    }

    /** retry: whether okhttp retries a request once a connection failed. */
    public ZeusNetworkLayer(Context context, AbstractZeusRequest request, AbstractZeusResponseParser<T> parser,
                            boolean retry) {
        mContext = context;
        mRequest = request;
        mParser = parser;
        // The shared client is reused when its retry setting already matches. Otherwise a derived
        // client is built, which shares the base client's pool.
        mClient = retry == CLIENT.retryOnConnectionFailure() ? CLIENT
                : CLIENT.newBuilder().retryOnConnectionFailure(retry).build();
    }

    /** Runs the request on the calling thread (not the main thread). */
    public ZeusRequestResult<T> execute() {
        try {
            // Status and parse errors come back as results, so only I/O failures reach the catch.
            return call();
        } catch (IOException e) {
            // The IOException itself is dropped; callers see only the code.
            return failed(ZeusRequestResult.ERROR_NETWORK);
        }
    }

    /** Runs the request on a background thread and tells the callback there. */
    public void asyncExecute(final ZeusNetworkCallback<T> callback) {
        EXECUTOR.execute(() -> {
            ZeusRequestResult<T> result;
            try {
                // Runs on a zeus-net thread, so the callbacks run there too.
                result = call();
            } catch (IOException e) {
                // Only I/O failures go to onFail. HTTP status and parse errors arrive through
                // onFinished with their codes.
                callback.onFail(e);
                return;
            }
            callback.onFinished(result);
        });
    }

    private ZeusRequestResult<T> call() throws IOException {
        Request request;
        try {
            // An invalid URL throws IllegalArgumentException here, which becomes ERROR_PARSE.
            Request.Builder builder = new Request.Builder().url(mRequest.getServerUrl());
            // An IOException from building the body is not caught here, so it is reported as a
            // network failure.
            byte[] body = mRequest.getRequestBody(mContext);
            if (body != null) {
                // A body makes it a POST; with none the builder stays a GET.
                builder.post(RequestBody.create(body, MediaType.parse(mRequest.getContentType())));
            }
            request = builder.build();
        } catch (RuntimeException e) {
            return failed(ZeusRequestResult.ERROR_PARSE);
        }
        // try-with-resources closes the response, so the parser must read the body before it
        // returns.
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Any status outside 200 to 299 stops here without running the parser.
                return failed(ZeusRequestResult.ERROR_HTTP_STATUS);
            }
            ZeusRequestResult<T> result;
            try {
                result = mParser.parser(response);
            } catch (RuntimeException e) {
                result = null;
            }
            // A parser that throws a RuntimeException or returns null both give ERROR_PARSE.
            return result != null ? result : failed(ZeusRequestResult.ERROR_PARSE);
        }
    }

    private ZeusRequestResult<T> failed(int code) {
        // Failure results always carry a null obj.
        ZeusRequestResult<T> result = new ZeusRequestResult<>(null);
        result.zeusErrorCode = code;
        return result;
    }
}
