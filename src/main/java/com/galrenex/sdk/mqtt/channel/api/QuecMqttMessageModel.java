package com.galrenex.sdk.mqtt.channel.api;

/**
 * A JSON message to a device over the cloud channel: the device, and the message's content.
 */
public class QuecMqttMessageModel {
    public String productKey;
    public String deviceKey;
    public Long msgId;
    public Integer type;
    public Object data;
}
