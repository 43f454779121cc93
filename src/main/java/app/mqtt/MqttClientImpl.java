/*
 * Single process-wide MqttClient that passes every call, with its arguments unchanged, to a
 * delegate obtained from qAbq2kyk50_2.pG1PGz6fK1(). The holder idiom builds the one instance on
 * the first getInstance() call, and class initialization makes that creation lazy and thread-safe.
 * Callers then connect, subscribe and publish through it.
 */
package app.mqtt;

import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;
import com.galrenex.sdk.mqtt.channel.qAbq2kyk50_2;

public class MqttClientImpl implements MqttClient {
    /**
     * Receives every call. It is set once in the constructor and never replaced, so listener and
     * connection state stay with this one delegate.
     */
    private final MqttClient client;

    /**
     * The first call loads SingletonHolder, which runs the constructor; JVM class initialization
     * guarantees one instance even when first calls race.
     */
    public static MqttClientImpl getInstance() {
        return MqttClientImpl.SingletonHolder.instance;
    }

    @Override
    public void publishModel(QuecMqttMessageModel messageModel, QuecSimpleCallBack callBack) {
        client.publishModel(messageModel, callBack);
    }

    @Override
    public void publishRaw(String productKey, String deviceKey, byte[] payload, QuecSimpleCallBack callBack) {
        client.publishRaw(productKey, deviceKey, payload, callBack);
    }

    @Override
    public void publishCommand(String productKey, String deviceKey, byte[] payload, QuecSimpleCallBack callBack) {
        client.publishCommand(productKey, deviceKey, payload, callBack);
    }

    @Override
    public void publishMessage(QuecMqttMessageModel messageModel) {
        client.publishMessage(messageModel);
    }

    @Override
    public void subscribe(String productKey, String deviceKey) {
        client.subscribe(productKey, deviceKey);
    }

    @Override
    public void unsubscribe(String productKey, String deviceKey) {
        client.unsubscribe(productKey, deviceKey);
    }

    @Override
    public void connect() {
        client.connect();
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }

    @Override
    public void publishData(String productKey, String deviceKey, byte[] data) {
        client.publishData(productKey, deviceKey, data);
    }

    @Override
    public void setListener(MqttListener listener) {
        client.setListener(listener);
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void publishWithCallback(QuecMqttMessageModel messageModel, QuecSimpleCallBack callBack) {
        client.publishWithCallback(messageModel, callBack);
    }

    @Override
    public void reconnect() {
        client.reconnect();
    }


    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private MqttClientImpl() {
        client = qAbq2kyk50_2.pG1PGz6fK1();
    }

    /**
     * Not loaded until getInstance() touches it, which makes creation lazy without explicit
     * locking.
     */
    private static class SingletonHolder {
        private static final MqttClientImpl instance = new MqttClientImpl();
    }
}
