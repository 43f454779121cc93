/*
 * Handles the user's own cloud topic. subscribeCommon subscribes to it for a uid, and handleCommon
 * claims each incoming message whose topic starts with the user prefix. A claimed message is
 * parsed as UTF-8 JSON to find the productKey and deviceKey it names, then passed with its raw
 * bytes to the listener as that device's message.
 */
package com.galrenex.sdk.mqtt.channel;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.mqtt.MqttListener;
import app.mqtt2.MqttClient;
import logging.Logger;

/**
 * The user's own topic ("q/2/u/qu_{uid}/sys_"), where the cloud tells about the user's devices
 * (bound, unbound, shared): each message names the device (productKey, deviceKey) and goes to
 * the listener as that device's message.
 */
public final class QuecMqttCommonSubscribeManager {
    public static final QuecMqttCommonSubscribeManager instance = new QuecMqttCommonSubscribeManager();

    private static final String USER_PREFIX = "q/2/u/";

    private QuecMqttCommonSubscribeManager() {
    }

    public boolean handleCommon(MqttListener listener, String topic, byte[] data) {
        if (!topic.startsWith(USER_PREFIX)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (listener != null) {
                // optString gives an empty string for a missing key instead of throwing.
                listener.onMessage(json.optString("productKey"), json.optString("deviceKey"), false, data);
            }
        } catch (Exception e) {
            Logger.w("QuecMqttCommonSubscribeManager", "bad user message on " + topic + ": " + e);
        }
        // Returns true even when the JSON was bad or no listener was given, so the caller still
        // knows that this topic was claimed.
        return true;
    }

    public void subscribeCommon(MqttClient client, String uid) {
        client.subscribe(USER_PREFIX + "qu_" + uid + "/sys_", new MqttClient.ActionCallback() {
            @Override
            public void onSuccess() {
                Logger.i("QuecMqttCommonSubscribeManager", "subscribed user topic");
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.w("QuecMqttCommonSubscribeManager", "subscribe user topic failed: " + error);
            }
        });
    }
}
