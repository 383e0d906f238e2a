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
        return servers;
    }

    @Override
    public void close() throws Exception {
        for (AutoCloseable server : running) {
            server.close();
        }
    }
}
