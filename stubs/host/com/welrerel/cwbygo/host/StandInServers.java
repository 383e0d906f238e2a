/*
 * Starts, for the host launcher, the loopback stand-in servers of stubs/host on the ports the app's
 * settings name (manifest meta-data and the prop files in src/main/assets), with the data files of
 * src/test/resources, and stops them after.
 */
package com.welrerel.cwbygo.host;

import com.weathersdk.server.WeatherServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.ssplib.host.SspHost;
import org.lorvaria.ssplib.host.SspServerStandIn;
import org.obvabex.host.CloudPropServer;

final class StandInServers implements AutoCloseable {

    private static final String DATA = "src/test/resources/";
    private final List<AutoCloseable> running = new ArrayList<>();

    static StandInServers start() throws Exception {
        StandInServers servers = new StandInServers();
        // base library: cloud prop files, from a folder of its own (empty: the assets' copies hold)
        CloudPropServer cloud = new CloudPropServer(Files.createTempDirectory("cloud").toFile(), 8765).start();
        servers.running.add(cloud::stop);
        // mediation: the AM strategy server (no strategy file: the default strategies hold)
        AmStrategyServer strategies = new AmStrategyServer(new File(DATA, "host/strategy.json"), 8766).start();
        servers.running.add(strategies::stop);
        // ssplib: the SSP ad server with its offers and media
        SspServerStandIn ssp = new SspServerStandIn(SspHost.DEFAULT_PORT, new File(DATA, "ssp/offers.json"), new File(DATA, "ssp/media"));
        ssp.start();
        servers.running.add(ssp::stop);
        // locker: the weather server
        WeatherServer weather = new WeatherServer(Paths.get(DATA, "weather/cities.json"), 18731).start();
        servers.running.add(weather::stop);
        // start-up SDKs: crash uploads and the game list
        servers.running.add(new hera.server.CrashUploadServer(18631));
        servers.running.add(new common.server.GameListServer(Paths.get(DATA, "gamecenter/games.json"), 18632));
        return servers;
    }

    @Override
    public void close() throws Exception {
        for (AutoCloseable server : running) {
            server.close();
        }
    }
}
