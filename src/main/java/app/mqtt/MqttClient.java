/*
 * Contract for an MQTT client serving devices named by product key and device key. It covers the
 * connection lifecycle, per-device subscription and several publish variants, some of which report
 * completion through a QuecSimpleCallBack. Incoming status, messages and connection events go to
 * the MqttListener set through setListener.
 */
package app.mqtt;

import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;

public interface MqttClient {

    void connect();

    void disconnect();

    void reconnect();

    boolean isConnected();

    void subscribe(String productKey, String deviceKey);

    void unsubscribe(String productKey, String deviceKey);

    void publishMessage(QuecMqttMessageModel messageModel);

    void publishData(String productKey, String deviceKey, byte[] payload);

    void publishCommand(String productKey, String deviceKey, byte[] payload, QuecSimpleCallBack callBack);

    void publishRaw(String productKey, String deviceKey, byte[] payload, QuecSimpleCallBack callBack);

    void publishModel(QuecMqttMessageModel messageModel, QuecSimpleCallBack callBack);

    void publishWithCallback(QuecMqttMessageModel messageModel, QuecSimpleCallBack callBack);

    void setListener(MqttListener listener);


}
