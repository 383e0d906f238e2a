package org.zeus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zeus.parser.AbstractZeusResponseParser;
import org.zeus.request.AbstractZeusRequest;

@RunWith(RobolectricTestRunner.class)
public class ZeusNetworkLayerTest {
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = ("got " + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static ZeusNetworkLayer<String> layer(final String url) {
        AbstractZeusRequest request = new AbstractZeusRequest() {
            @Override
            public String getServerUrl() {
                return url;
            }

            @Override
            public byte[] getRequestBody(Context context) {
                return "ping".getBytes(StandardCharsets.UTF_8);
            }
        };
        AbstractZeusResponseParser<String> parser = new AbstractZeusResponseParser<String>() {
            @Override
            public ZeusRequestResult<String> parser(Response response) {
                try {
                    return new ZeusRequestResult<>(response.body().string());
                } catch (IOException e) {
                    return null;
                }
            }
        };
        return new ZeusNetworkLayer<>(RuntimeEnvironment.getApplication(), request, parser, false);
    }

    @Test
    public void postsAndParsesOrReportsTheFailure() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ZeusRequestResult<String> ok = layer(base + "/strategy").execute();
        assertEquals(0, ok.zeusErrorCode);
        assertEquals("got ping", ok.obj);

        ZeusRequestResult<String> status = layer(base + "/fail").execute();
        assertEquals(ZeusRequestResult.ERROR_HTTP_STATUS, status.zeusErrorCode);
        assertNull(status.obj);

        server.stop(0);
        assertEquals(ZeusRequestResult.ERROR_NETWORK, layer(base + "/strategy").execute().zeusErrorCode);
        final BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        layer(base + "/strategy").asyncExecute(new ZeusNetworkCallback<String>() {
            @Override
            public void onFinished(ZeusRequestResult<String> result) {
                outcome.add(result);
            }

            @Override
            public void onFail(Exception e) {
                outcome.add(e);
            }
        });
        assertEquals(true, outcome.poll(10, TimeUnit.SECONDS) instanceof IOException);
    }
}
