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

    /** The digits of the last message that the cloud stand-in sent to the account (its verification code). */
    static String lastCode(String account) {
        return cloud.lastMessageTo(account).replaceAll("\\D", "");
    }

    static void stop() {
        if (cloud != null) cloud.stop();
    }
}
