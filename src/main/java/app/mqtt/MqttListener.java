/*
 * Callbacks for device status, incoming messages with raw bytes and a JSON flag, connection
 * changes and errors.
 */
package app.mqtt;

public interface MqttListener {
    void onStatus(String deviceKey, String status);

    void onMessage(String deviceKey, String payload, boolean isJsonFormat, byte[] payloadBytes);

    void onDisconnect();

    void onConnected();

    void onFailure(Throwable throwable);

    void onError(String topic, String msg, Throwable throwable);
}
