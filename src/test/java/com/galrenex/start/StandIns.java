package com.galrenex.start;

import cloud.CloudStandIn;

import java.io.IOException;

/** The stand-ins that the start command runs beside the app (see README): started before the launcher. */
final class StandIns {
    private static CloudStandIn cloud;

    private StandIns() { }

    /** The cloud stand-in on 127.0.0.1 (port -Dcloud.port, else a free one); it sets the setting cloud.baseUrl. */
    static void start() throws IOException {
        cloud = CloudStandIn.start(Integer.getInteger("cloud.port", 0));
        app.session.ServerConfig.baseUrl = cloud.baseUrl();
        System.out.println("cloud stand-in at " + cloud.baseUrl());
    }

    static void stop() {
        if (cloud != null) cloud.stop();
    }
}
