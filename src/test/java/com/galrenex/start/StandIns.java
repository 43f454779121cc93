package com.galrenex.start;

import cloud.CloudStandIn;
import standin.LanDevice;
import standin.PlaceBook;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** The stand-ins that the start command runs beside the app (see README): started before the launcher. */
final class StandIns {
    private static CloudStandIn cloud;
    private static Process broker;
    private static LanDevice lanDevice;

    private StandIns() { }

    /**
     * The cloud stand-in on 127.0.0.1 (port -Dcloud.port, else a free one); it sets the setting cloud.baseUrl.
     * The MQTT broker (Debian's mosquitto) on a free port, where the cloud channel connects. With
     * -Dlan.device=pk_dk, a LAN device stand-in on 127.0.0.2 (the phone's LAN address is 127.0.0.1).
     * With -Dplace, a place in standin.PlaceBook.
     */
    static void start() throws IOException {
        cloud = CloudStandIn.start(Integer.getInteger("cloud.port", 0));
        System.out.println("cloud stand-in at " + cloud.baseUrl());
        startBroker();
        // -Dplace=NAME,ADDRESS,CITY,LATITUDE,LONGITUDE: a place that the map stand-ins' searches know
        String[] place = System.getProperty("place", "").split(",");
        if (place.length == 5) {
            PlaceBook.add(new PlaceBook.Place("start", place[0], place[1], place[2], "", Double.parseDouble(place[3]), Double.parseDouble(place[4])));
        }
        String lan = System.getProperty("lan.device", "");
        if (lan.contains("_")) {
            System.setProperty("quec.lan.ip", "127.0.0.1");
            try {
                lanDevice = new LanDevice(lan.substring(0, lan.indexOf('_')), lan.substring(lan.indexOf('_') + 1), "127.0.0.2").start();
                System.out.println("LAN device stand-in " + lan + " at 127.0.0.2");
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    private static void startBroker() throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        try {
            broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        } catch (IOException e) {
            System.out.println("no MQTT broker (mosquitto not installed): the cloud channel stays offline");
            return;
        }
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                System.setProperty("cloud.mqttUrl", "tcp://127.0.0.1:" + port);
                System.out.println("MQTT broker at " + System.getProperty("cloud.mqttUrl"));
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** The digits of the last message that the cloud stand-in sent to the account (its verification code). */
    static String lastCode(String account) {
        return cloud.lastMessageTo(account).replaceAll("\\D", "");
    }

    static void stop() {
        if (cloud != null) cloud.stop();
        if (broker != null) broker.destroy();
        if (lanDevice != null) lanDevice.stop();
    }
}
