// Loopback stand-in for the game-center list server: answers GET /gamecenter/games with the
// content of the games file it is given (read on each request) and keeps each request's query.
package common.server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameListServer implements AutoCloseable {

    private final HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();

    public GameListServer(Path gamesFile) throws Exception {
        this(gamesFile, 0);
    }

    /** port 0 takes a free port. */
    public GameListServer(Path gamesFile, int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gamecenter/games", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = Files.readAllBytes(gamesFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gamecenter/games";
    }

    public List<String> queries() {
        return queries;
    }

    /** Serves a games file on the port the manifest names: GameListServer GAMES_FILE [PORT]. */
    public static void main(String[] args) throws Exception {
        GameListServer server = new GameListServer(java.nio.file.Paths.get(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 18632);
        System.out.println("game list at " + server.url());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
