package app.mqtt2;

/**
 * MQTT客户端连接状态
 */
public enum ConnectionState {
    /**
     * 连接成功
     */
    CONNECTED,
    /**
     * 连接中
     */
    CONNECTING,
    /**
     * 未连接
     */
    DISCONNECT
}
