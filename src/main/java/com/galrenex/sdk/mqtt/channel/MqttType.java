package com.galrenex.sdk.mqtt.channel;

/**
 * The topics a device's messages come on: "q/2/d/qd{pk}{dk}/{kind}". Text kinds: onl_ (online
 * state), ack_ (acks), inf_ (info), loc_ (location), ota_ (upgrades), sys_ (send mode on), bid_
 * (send mode off), bus_ (thing-model data); ttl_ carries TTLV bytes.
 */
public final class MqttType {
    private MqttType() {
    }

    public static String getClientId(String pk, String dk) {
        return "qd" + pk + dk;
    }

    private static String base(String clientId) {
        return "q/2/d/" + clientId;
    }

    public static String getFirstCommonTopic(String clientId) {
        return base(clientId) + "/onl_";
    }

    public static String getSecondCommonTopic(String clientId) {
        return base(clientId) + "/ack_";
    }

    public static String getThirdCommonTopic(String clientId) {
        return base(clientId) + "/inf_";
    }

    public static String getFourthCommonTopic(String clientId) {
        return base(clientId) + "/loc_";
    }

    public static String getFifthCommonTopic(String clientId) {
        return base(clientId) + "/ota_";
    }

    public static String getSendModeTopic(String clientId) {
        return base(clientId) + "/sys_";
    }

    public static String getNonSendModeTopic(String clientId) {
        return base(clientId) + "/bid_";
    }

    public static String getTtlvTopic(String clientId) {
        return base(clientId) + "/ttl_";
    }

    public static String getNonTtlvTopic(String clientId) {
        return base(clientId) + "/bus_";
    }
}
