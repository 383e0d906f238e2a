package org.lorvaria.mediation.host;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.lorvaria.mediation.am.flatbuffer.InletRequest;
import org.lorvaria.mediation.am.flatbuffer.Response;
import org.lorvaria.mediation.am.flatbuffer.ResultData;
import org.lorvaria.mediation.am.flatbuffer.parser.ProtocolResponse;

/**
 * Stand-in for the ad strategy ("AM") server: a loopback HTTP server that takes the app's POST
 * {@value #PATH} (a 'Q'-XOR, raw-deflate frame around a FlatBuffers InletRequest whose body is the
 * params JSON), and answers in the same frame with a FlatBuffers Response whose result is
 * {"result":1,"code":1,"requestId":..,"data":{positionId: unit}}: for each position id asked
 * (ad_pid, comma-separated) the unit object the strategy file holds under that id. The strategy
 * file is a JSON object of position id to unit ({"interval": s, "waterfall": [{"priority", "seqid",
 * "cData": [{"pid", "cName", "cost", "expireTime", "networkid"}]}]}); it is read on every request.
 * A frame that does not decode gets 400. The app finds the server through "strategy.url" in
 * hulk_am_config.prop.
 */
public class AmStrategyServer {
    public static final String PATH = "/strategy";
    private static final byte XOR = 'Q';

    private final File mStrategyFile;
    private final HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();

    /** port 0 takes a free port. */
    public AmStrategyServer(File strategyFile, int port) throws IOException {
        mStrategyFile = strategyFile;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(PATH, exchange -> {
            byte[] answer;
            try (InputStream in = exchange.getRequestBody()) {
                mRequests.incrementAndGet();
                answer = "POST".equals(exchange.getRequestMethod()) ? answer(readFrame(in)) : null;
            } catch (IOException | JSONException | RuntimeException e) {
                answer = null;
            }
            exchange.sendResponseHeaders(answer != null ? 200 : 400, answer != null ? answer.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) {
                    out.write(answer);
                }
            }
        });
    }

    public AmStrategyServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
    }

    /** The requests received so far. */
    public int getRequestCount() {
        return mRequests.get();
    }

    /** The params JSON inside a request frame: check byte, size, CRC32 of the XORed body, body. */
    private static JSONObject readFrame(InputStream in) throws IOException, JSONException {
        DataInputStream data = new DataInputStream(in);
        data.readByte();
        int size = data.readInt();
        int crc = data.readInt();
        byte[] body = new byte[size];
        data.readFully(body);
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        if ((int) crc32.getValue() != crc) {
            throw new IOException("CRC mismatch");
        }
        for (int i = 0; i < body.length; i++) {
            body[i] ^= XOR;
        }
        ByteArrayOutputStream inflated = new ByteArrayOutputStream();
        try (InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(body), new Inflater(true))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = inflater.read(buffer)) != -1; ) {
                inflated.write(buffer, 0, n);
            }
        }
        InletRequest request = InletRequest.getRootAsInletRequest(ByteBuffer.wrap(inflated.toByteArray()));
        return new JSONObject(request.body());
    }

    private byte[] answer(JSONObject params) throws IOException, JSONException {
        JSONObject strategies = new JSONObject(new String(Files.readAllBytes(mStrategyFile.toPath()), StandardCharsets.UTF_8));
        JSONObject data = new JSONObject();
        for (String positionId : params.optString("ad_pid").split(",")) {
            JSONObject unit = strategies.optJSONObject(positionId);
            if (unit != null) {
                data.put(positionId, unit);
            }
        }
        JSONObject result = new JSONObject()
                .put("result", 1)
                .put("code", 1)
                .put("msg", "ok")
                .put("logId", String.valueOf(mRequests.get()))
                .put("requestId", params.optString("request_id"))
                .put("data", data);

        FlatBufferBuilder builder = new FlatBufferBuilder();
        int resultData = ResultData.createResultData(builder, builder.createString(result.toString()));
        builder.finish(Response.createResponse(builder, resultData));
        return new ProtocolResponse(builder.sizedByteArray()).serialize(XOR);
    }

    /** Serves a strategy file on the port hulk_am_config.prop names: AmStrategyServer FILE [PORT]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8766;
        AmStrategyServer server = new AmStrategyServer(new File(args[0]), port).start();
        System.out.println("serving " + args[0] + " at " + server.getUrl());
    }
}
