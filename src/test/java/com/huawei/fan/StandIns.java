package com.huawei.fan;

import com.huawei.bsp.roa.util.restclient.Restful;

import stubs.StubServer;

/**
 * Starts the stand-in server once for all tests, with the sample data in stubs/sample.
 */
public final class StandIns {
    private static StubServer server;

    private StandIns() {
    }

    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0, "stubs/sample/odn.sql", "stubs/sample/inventory.json");
            System.setProperty(Restful.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        }
    }
}
