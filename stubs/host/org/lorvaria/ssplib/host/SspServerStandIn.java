package org.lorvaria.ssplib.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the SSP ad server and its tracking endpoints, on 127.0.0.1.
 * <ul>
 * <li>POST /ssp/ad: answers the request's placement ("adpid") with the offers the offers file
 * lists for it: {"code":0,"data":{"requestId":..,"<placement>":{"adorder":[[offer..]]}}}. A
 * placement the file does not list gets an empty offer list (no fill).</li>
 * <li>GET /media/&lt;name&gt;: serves a file of the media folder (images, videos, APKs).</li>
 * <li>GET /track/...: records the URL called and answers 200.</li>
 * </ul>
 * The offers file is a JSON object, placement id → array of offers; "{host}" in it stands for
 * this server's http://127.0.0.1:port.
 */
public final class SspServerStandIn {

    private final HttpServer server;
    private final File offersFile;
    private final File mediaDir;
    private final List<String> trackedUrls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> mediaServed = Collections.synchronizedList(new ArrayList<>());

    public SspServerStandIn(int port, File offersFile, File mediaDir) throws IOException {
        this.offersFile = offersFile;
        this.mediaDir = mediaDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ssp/ad", this::answerAdRequest);
        server.createContext("/media/", this::serveMedia);
        server.createContext("/track/", this::recordTrack);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every tracking URL called so far (path and query). */
    public List<String> trackedUrls() {
        synchronized (trackedUrls) {
            return new ArrayList<>(trackedUrls);
        }
    }

    /** Names of the media files downloaded so far. */
    public List<String> mediaServed() {
        synchronized (mediaServed) {
            return new ArrayList<>(mediaServed);
        }
    }

    private void answerAdRequest(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String placement = request.optString("adpid");
            String offersText = new String(Files.readAllBytes(offersFile.toPath()), StandardCharsets.UTF_8)
                    .replace("{host}", host());
            JSONArray offers = new JSONObject(offersText).optJSONArray(placement);
            JSONObject data = new JSONObject();
            data.put("requestId", request.optString("requestId", UUID.randomUUID().toString()));
            data.put(placement, new JSONObject().put("adorder", new JSONArray().put(offers != null ? offers : new JSONArray())));
            JSONObject reply = new JSONObject().put("code", 0).put("message", "ok").put("data", data);
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveMedia(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        File file = new File(mediaDir, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        mediaServed.add(name);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void recordTrack(HttpExchange exchange) throws IOException {
        trackedUrls.add(exchange.getRequestURI().toString());
        send(exchange, 200, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
