package org.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one request on a worker thread, parses the body and calls back on the main thread.
 */
public class RequestExecutor<T> {

    /** What to ask: the URL and, for a POST, the body (null for a GET). */
    public interface Request {
        String getUrl(Context context);

        byte[] getBody(Context context);
    }

    /** Turns the answer's body into the result. */
    public interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final Request request;
    private final Parser<T> parser;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestExecutor(Context context, Request request, Parser<T> parser) {
        this.context = context.getApplicationContext();
        this.request = request;
        this.parser = parser;
    }

    public void enqueue(final RequestCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<T> response = execute();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private Response<T> execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl(context)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            byte[] body = request.getBody(context);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new java.io.IOException("HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return new Response<>(code, parser.parse(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } finally {
            conn.disconnect();
        }
    }
}
