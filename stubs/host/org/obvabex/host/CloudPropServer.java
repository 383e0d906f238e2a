package org.obvabex.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the cloud-config service that delivers prop files: a loopback HTTP server that
 * answers GET {path}{name} with the file {name} of its folder (404 when the folder has none). The
 * app finds it through the manifest meta-data "xal.cloud.url".
 */
public class CloudPropServer {
    public static final String PATH = "/cloud/";

    private final File mFolder;
    private final HttpServer mServer;

    /** port 0 takes a free port. */
    public CloudPropServer(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(PATH, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(PATH.length());
            File file = new File(mFolder, name);
            boolean served = "GET".equals(exchange.getRequestMethod()) && !name.isEmpty()
                    && !name.contains("/") && !name.startsWith(".") && file.isFile();
            byte[] body = served ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public CloudPropServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The folder URL the app's "xal.cloud.url" names. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
    }

    /** Serves a folder on the port the manifest names: CloudPropServer FOLDER [PORT]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        CloudPropServer server = new CloudPropServer(new File(args[0]), port).start();
        System.out.println("serving " + args[0] + " at " + server.getUrl());
    }
}
