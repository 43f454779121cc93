package topic;

import com.galrenex.sdk.mqtt.channel.MqttType;

/**
 * The MQTT topics of the cloud channel. A device's messages come on "q/2/d/qd{pk}{dk}/{kind}"
 * (MqttType); the app publishes to the device on "q/2/c/qd{pk}{dk}/{kind}".
 */
public final class TopicBuilder {
    private TopicBuilder() {
    }

    private static String publishBase(String pk, String dk) {
        return "q/2/c/" + MqttType.getClientId(pk, dk);
    }

    /** the device's online-state topic, under which its last state is cached */
    public static String buildOnlineStateTopic(String pk, String dk) {
        return MqttType.getFirstCommonTopic(MqttType.getClientId(pk, dk));
    }

    /** the cache key of a topic's last message: the topic itself */
    public static String cacheKey(String topic) {
        return topic;
    }

    public static String buildClientId(String uid) {
        return "qu_" + uid;
    }

    /** raw (TTLV) data to the device */
    public static String buildRawTopic(String pk, String dk) {
        return publishBase(pk, dk) + "/raw_";
    }

    /** a TTLV command, kept by the cloud for a device that is offline */
    public static String buildCommandTopic(String pk, String dk) {
        return publishBase(pk, dk) + "/cmd_";
    }

    /** a JSON message to the device */
    public static String buildMessageTopic(String pk, String dk) {
        return publishBase(pk, dk) + "/msg_";
    }

    /** a thing-model (JSON) command to the device */
    public static String buildTslTopic(String pk, String dk) {
        return publishBase(pk, dk) + "/tsl_";
    }
}
