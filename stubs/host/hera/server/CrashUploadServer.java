// Loopback stand-in for the crash-report upload server: stores each body posted to
// /report_v2.php and answers 200.
package hera.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashUploadServer implements AutoCloseable {

    private final HttpServer server;
    private final List<byte[]> bodies = new CopyOnWriteArrayList<>();

    public CrashUploadServer() throws Exception {
        this(0);
    }

    /** port 0 takes a free port. */
    public CrashUploadServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/report_v2.php", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                bodies.add(out.toByteArray());
                System.out.println("report archive received: " + out.size() + " bytes");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report_v2.php";
    }

    /** The bodies received so far, oldest first. */
    public List<byte[]> bodies() {
        return bodies;
    }

    /** Listens on the port the manifest's "hera.crash.upload_url" names: CrashUploadServer [PORT]. */
    public static void main(String[] args) throws Exception {
        CrashUploadServer server = new CrashUploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 18631);
        System.out.println("crash uploads at " + server.url());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
