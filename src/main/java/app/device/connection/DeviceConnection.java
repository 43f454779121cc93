/*
 * Declares the contract for one device's protocol connection: binding to a device and connection
 * pool, connecting with timeout, ping and report settings plus callbacks, sending messages under a
 * timeout, and reconnecting with a retry count. It extends the lifecycle interface and reports its
 * state through the nested status enum. Nested registry and factory interfaces both take a
 * protocol type and a device, but the registry builds whole connections while the factory builds
 * lower-level connection handles.
 */
package app.device.connection;

import session.ConnectionPool;

import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

import java.lang.ref.Reference;
import java.util.List;

import app.lifecycle.DeviceLifecycle;
import app.response.ResponseCallback;
import app.net.handle.ConnectionHandle;
import app.protocol.DeviceCallback;
import app.protocol.ProtocolType;
import app.request.PendingRequest;
import app.net.message.SendResult;

public interface DeviceConnection extends DeviceLifecycle {
    void connect(long connectTimeout, long pingTimeout, long pingInterval, long reportInterval, boolean cleanSession, DeviceCallback callback, ResponseCallback responseCallback);

    boolean supports(Device device);

    boolean isConnected();


    long getLastActiveTime();

    /**
     * Each pending request is held behind a java.lang.ref.Reference, so callers must expect get()
     * to return null once the referent has been cleared.
     */
    List<Reference<PendingRequest>> getPendingRequests();

    Device getDevice();

    void reset();

    void destroy();

    public void setTimeout(long timeout);

    public void setHeartbeatInterval(long interval);

    public void setAutoConnect(boolean autoConnect);

    public void bindDevice(Device device, ConnectionPool connectionPool);

    public ProtocolType getProtocol();

    ConnectionStatus getStatus();

    SendResult sendMessage(MessageModel message, long timeout);



    /**
     * 尝试重连
     * @param forceClean 是否强制清除会话
     */
    boolean tryReconnect(boolean forceClean);

    int getRetryCount();

    void cancel();


    /**
     * 设备连接注册表
     */
    interface ConnectionRegistry {
        /**
         * 返回该注册表所支持的协议列表
         */
        List<ProtocolType> getSupportedProtocols();

        /**
         * 根据协议类型与设备创建设备连接
         * @param protocolType 协议类型
         * @param device 设备
         * @return 设备连接实例
         */
        DeviceConnection create(ProtocolType protocolType, Device device);
    }


    /**
     * 设备连接状态枚举类
     */
    enum ConnectionStatus {
        /**
         * 已销毁状态
         */
        DESTROYED(0),

        /**
         * 已初始化状态
         */
        INITED(1),

        /**
         * 连接中状态
         */
        CONNECTING(2),

        /**
         * 已连接状态
         */
        CONNECTED(3),

        /**
         * 准备中状态
         */
        PREPARING(4),

        /**
         * 已准备状态
         */
        PREPARED(5);

        /**
         * Public and non-final, so any code can overwrite a constant's code; as declared, the
         * codes run from 0 for DESTROYED to 5 for PREPARED and equal each constant's ordinal().
         */
        public int status;

        ConnectionStatus(int status) {
            this.status = status;
        }

        /**
         * Returns that same public field, so a reassigned code shows up here too.
         */
        public int getStatus() {
            return this.status;
        }
    }

    /**
     * 设备连接工厂接口
     */
    interface ConnectionFactory {
        /**
         * 根据协议类型和设备创建连接
         *
         * @param protocolType 协议类型
         * @param device 设备信息
         */
        ConnectionHandle create(ProtocolType protocolType, Device device);
    }
}
