/*
 * Starts, for the host launcher, the loopback stand-in servers of stubs/host that the app's settings
 * point at, and stops them after.
 */
package com.welrerel.cwbygo.host;

import java.util.ArrayList;
import java.util.List;

final class StandInServers implements AutoCloseable {

    private final List<AutoCloseable> running = new ArrayList<>();

    static StandInServers start() throws Exception {
        StandInServers servers = new StandInServers();
        // start-up SDKs: crash uploads and the game list, on the manifest's ports
        servers.running.add(new hera.server.CrashUploadServer(18631));
        servers.running.add(new common.server.GameListServer(
                java.nio.file.Paths.get("src/test/resources/gamecenter/games.json"), 18632));
        return servers;
    }

    @Override
    public void close() throws Exception {
        for (AutoCloseable server : running) {
            server.close();
        }
    }
}
