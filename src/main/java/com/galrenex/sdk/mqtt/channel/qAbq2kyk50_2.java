package com.galrenex.sdk.mqtt.channel;

import app.mqtt.MqttClient;

/**
 * The factory of the app's MQTT client: the cloud channel manager.
 */
public final class qAbq2kyk50_2 {
    private qAbq2kyk50_2() {
    }

    public static MqttClient pG1PGz6fK1() {
        return MqttChannelManager.getInstance();
    }
}
