/*
 * Wraps a synchronous Paho MQTT client so callers connect, publish, subscribe and unsubscribe
 * through one object and learn of results through callbacks instead of exceptions. connect builds
 * the Paho client, installs the shared mqttCallback and blocks until the broker answers, then
 * reports to the MqttListener. Later, incoming messages and connection loss arrive through that
 * same callback and are passed on to the listener. The state field is written by connect,
 * disconnect and handleDisconnect, while isConnected asks Paho directly. Publish, subscribe and
 * unsubscribe failures pass through handleMqttError, which may also mark the connection as
 * dropped.
 */
package app.mqtt2;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;

import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import logging.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import util.HexUtils;
import util.ThrowableFormatter;

/**
 * MQTT客户端的封装
 */
public class MqttClient {

    private static final String TAG = "QuecMqttClient";

    /**
     * Paho client; null until the first connect and again after a successful close, and each
     * operation below checks for null before using it.
     */
    private org.eclipse.paho.client.mqttv3.MqttClient client;
    /**
     * Receiver of connection and message events; may be null, so each notification checks it
     * first, and it must be set before connect to hear onConnected.
     */
    private MqttListener listener;
    /**
     * Connection state as tracked by this wrapper; it is not refreshed from Paho, so isConnected
     * can disagree with it.
     */
    private ConnectionState state = ConnectionState.DISCONNECT;

    public  ConnectionState getState() {
        return state;
    }

    /**
     * One callback instance is handed to every Paho client that connect creates, so events from
     * whichever client is current reach the same listener.
     */
    private final MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // Only logs the topics of a finished publish; publish has already reported success to
            // its caller once client.publish returned.
            Logger.info(TAG, "deliveryComplete token:" + Arrays.toString(token.getTopics()));
        }

        @Override
        public void connectionLost(Throwable cause) {
            Logger.info(TAG, "connectionLost:" + ThrowableFormatter.describe(cause));
            // No reconnect is attempted here; the state becomes DISCONNECT and the listener
            // decides what to do next.
            handleDisconnect();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            try {
                // Payloads on topics ending in bus are logged as hex and all others are decoded as
                // UTF-8, so a topic such as a/bus carrying raw bytes logs readable hex instead of
                // garbled text.
                Logger.info(TAG, "messageArrived topicSub:" + topic + " message:" + (topic.endsWith("bus") ? HexUtils.toHexString(message.getPayload()) : new String(message.getPayload(), StandardCharsets.UTF_8)));
                //回调通知上层代码
                if (listener != null) listener.onMessage(topic, message.getPayload());
            } catch (Exception e) {
                // Catching here keeps decoding or listener exceptions from leaving messageArrived;
                // such a message is then only logged.
                Logger.error(TAG, "messageArrived topic:" + topic + " Exception:" + ThrowableFormatter.describe(e));
            }
        }
    };

    /**
     * 处理连接断开
     */
    private void handleDisconnect() {
        // Shared by connectionLost and handleMqttError, so both paths set DISCONNECT before the
        // listener hears of it.
        state = ConnectionState.DISCONNECT;
        if (listener != null) listener.onDisconnect();
    }

    /**
     * 处理MQTT错误
     *
     * @param e MQTT错误
     */
    private void handleMqttError(MqttException e) {
        // Only reason code 32104 is acted on, by treating the connection as dropped; every other
        // code is left to the caller's own callback.
        switch (e.getReasonCode()) {
            case 32104:
                Logger.error(TAG, "checkError");
                handleDisconnect();
                break;
        }
    }

    public boolean isConnected() {
        // Asks Paho for the live status instead of reading the state field; false when no client
        // exists.
        return client == null ? false : client.isConnected();
    }

    /**
     * 设置MQTT监听器
     *
     * @param listener 监听器
     */
    public void setListener(MqttListener listener) {
        this.listener = listener;
    }

    /**
     * 连接MQTT服务器
     *
     * @param url      MQTT服务器地址
     * @param clientId MQTT客户端id
     * @param userName 用户名
     * @param password 密码
     */
    synchronized public void connect(String url, String clientId, final String userName, final String password) {
        try {
            Logger.info(TAG, "mqtt begin connect clientId:" + clientId + " url:" + url);
            // CONNECTING is visible to getState while the blocking connect below runs, and
            // synchronized keeps two connect calls from interleaving.
            state = ConnectionState.CONNECTING;
            // A new client is created on every call and stored before connecting, so even after a
            // failed connect the field is non-null and later publish or subscribe calls reach Paho
            // instead of the null branch.
            client = new org.eclipse.paho.client.mqttv3.MqttClient(url, clientId, new MemoryPersistence());
            //连接参数
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(userName);
            options.setPassword(password.toCharArray());
            // With a clean session and in-memory persistence, subscriptions and queued messages do
            // not survive a reconnect, so topics must be subscribed again after each connect.
            options.setCleanSession(true);
            options.setMqttVersion(4);
            // Paho takes both values in seconds: wait up to 30 seconds for the broker's reply and
            // send a keep-alive every 40 seconds when idle.
            options.setConnectionTimeout(30);
            options.setKeepAliveInterval(40);
            //回调函数
            client.setCallback(mqttCallback);
            // Blocks until the broker accepts or refuses; only after it returns is the state set
            // to CONNECTED and the listener told.
            client.connect(options);
            state = ConnectionState.CONNECTED;
            Logger.info(TAG, "mqtt connect success clientId:" + clientId + " url:" + url);
            if (listener != null) listener.onConnected();
        } catch (MqttException e) {
            // An UnknownHostException cause is logged as a network error and anything else as a
            // connect failure; the handling that follows is the same for both.
            if (e.getCause() != null && e.getCause() instanceof UnknownHostException){
                Logger.info(TAG, "network error");
            }else {
                Logger.error(TAG, "connect MqttException url:" + url + " clientId:" + clientId + " userName:" + userName);
            }
            state = ConnectionState.DISCONNECT;
            if (listener != null) {
                // Reason code 5 goes to onNotAuthorized instead of onConnectFailed, so the
                // listener hears exactly one of the two.
                if (e.getReasonCode() == 5) {
                    listener.onNotAuthorized();
                } else {
                    listener.onConnectFailed(e);
                }
            }
        } catch (Exception e) {
            // Non-MQTT exceptions, such as a null password failing at toCharArray, also end in
            // DISCONNECT with onConnectFailed.
            Logger.error(TAG, "connect MqttException url:" + url + " clientId:" + clientId + " userName:" + userName);
            state = ConnectionState.DISCONNECT;
            if (listener != null) listener.onConnectFailed(e);
        }
    }

    /**
     * 发布消息
     *
     * @param topic    主题
     * @param message  消息内容
     * @param callback 结果回调
     */
    public void publish(String topic, String message, QuecSimpleCallBack callback) {
        // Without a client the callback gets a failure result with code -1 and nothing is sent.
        if (client == null){
            callback.onResult(new QuecResult<>(false, null, -1, "client is null"));
            return;
        }
        MqttMessage sendMessage = new MqttMessage();
        // Text is sent as UTF-8 bytes, and the same bytes are logged as hex if publishing fails.
        byte[] payload = message.getBytes(StandardCharsets.UTF_8);
        sendMessage.setPayload(payload);
        try {
            Logger.info(TAG, "publish topic:"  + topic + " message:" + message);
            // Paho's synchronous publish either returns or throws; success with code 0 is reported
            // only after it returns.
            client.publish(topic, sendMessage);
            callback.onResult(new QuecResult<>(true, 0));
        } catch (MqttException e) {
            Logger.error(TAG, "sendMessage MqttException:" + ThrowableFormatter.describe(e));
            Logger.error(TAG, "sendMessage message:" + message);
            Logger.error(TAG, "sendMessage message hex:" + HexUtils.toHexString(payload));
            // handleMqttError runs before the callback, so a listener's onDisconnect fires before
            // the caller sees the failure.
            handleMqttError(e);
            callback.onResult(new QuecResult<>(e));
        }
    }

    /**
     * 发布消息
     *
     * @param topic     主题
     * @param payload   消息内容
     * @param callback  结果回调
     */
    public void publishBytes(String topic, byte[] payload, QuecSimpleCallBack callback) {
        if (client == null){
            callback.onResult(new QuecResult<>(false, null, -1, "client is null"));
            return;
        }
        MqttMessage sendMessage = new MqttMessage();
        // Same flow as publish, except the bytes go out unchanged and are logged as hex.
        sendMessage.setPayload(payload);
        try {
            Logger.info(TAG, "publish topic:" + topic + " message:" + HexUtils.toHexString(payload));
            client.publish(topic, sendMessage);
            callback.onResult(new QuecResult<>(true, 0));
        } catch (MqttException e) {
            Logger.error(TAG, "sendMessage MqttException:" + ThrowableFormatter.describe(e));
            Logger.error(TAG, "sendMessage payload hex:" + HexUtils.toHexString(payload));
            handleMqttError(e);
            callback.onResult(new QuecResult<>(e));
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (client == null) return;
        try {
            Logger.debug(TAG, "MQTT disconnect!");
            // State becomes DISCONNECT before Paho is asked and the listener is not notified here;
            // a Paho error is only logged and the state stays DISCONNECT.
            state = ConnectionState.DISCONNECT;
            client.disconnect();
        } catch (MqttException e) {
            Logger.error(TAG, "disconnect MqttException:" + ThrowableFormatter.describe(e));
        }
    }

    /**
     * Result hook for subscribe and subscribeTopics; subscribe calls neither method when no client
     * exists.
     */
    public interface ActionCallback {
        /**
         * 成功回调
         */
        void onSuccess();

        /**
         * 失败回调
         */
        void onFailure(Throwable e);
    }

    /**
     * 关闭MQTT客户端
     */
    public void close() {
        if (client == null) return;
        try {
            client.close();
            // The reference is cleared only when Paho closes without error; after a failure the
            // old client stays in place.
            client = null;
        } catch (MqttException e) {
            Logger.error(TAG, "close MqttException:" + ThrowableFormatter.describe(e));
        }
    }

    /**
     * 订阅主题
     *
     * @param topic    主题
     * @param callback 回调
     */
    public void subscribe(String topic, ActionCallback callback) {
        Logger.info(TAG, "subscribe topics: " + topic);
        // Returns silently when there is no client, so the callback hears nothing in that case.
        if (client == null) return;
        try {
            client.subscribe(topic);
        } catch (MqttException e) {
            Logger.error(TAG, "subscribe topic:" + topic + " MqttException:" + ThrowableFormatter.describe(e));
            // The caller is told of the failure before handleMqttError may report a disconnect to
            // the listener.
            if (callback != null) callback.onFailure(e);
            handleMqttError(e);
            return;
        }
        if (callback != null) callback.onSuccess();
    }

    /**
     * 订阅主题
     *
     * @param topics   主题列表
     * @param callback 回调
     */
    public void subscribeTopics(String[] topics, ActionCallback callback) {
        Logger.info(TAG, "subscribe topics2: " + Arrays.toString(topics));
        if (client == null) {
            if (callback != null) callback.onFailure(new Throwable("client is null"));
            return;
        }
        try {
            // A null topics array leads to neither onSuccess nor onFailure.
            if (topics != null) {
                {
                    // All topics go in one Paho call, so a single exception fails the whole set
                    // for the callback.
                    client.subscribe(topics);
                }
                if (callback != null) callback.onSuccess();
            }
        } catch (MqttException e) {
            if (callback != null) callback.onFailure(e);
            e.printStackTrace();
            Logger.error(TAG, "subscribe topics :" + Arrays.toString(topics) + " MqttException:" + ThrowableFormatter.describe(e));
            handleMqttError(e);
        }
    }

    /**
     * 取消订阅主题
     *
     * @param topics 主题列表
     */
    public void unsubscribe(String[] topics) {
        Logger.info(TAG, "unsubscribe topics2: " + Arrays.toString(topics));
        // Unsubscribe has no result callback; failures are only logged and passed to
        // handleMqttError.
        if (client == null) return;
        try {
            Logger.debug(TAG, "MQTT unsubscribe topic2:" + Arrays.toString(topics));
            client.unsubscribe(topics);
        } catch (MqttException e) {
            Logger.error(TAG, "unsubscribe topic2:" + Arrays.toString(topics) + " MqttException:" + ThrowableFormatter.describe(e));
            handleMqttError(e);
        }
    }

    /**
     * MQTT事件监听器
     */
    public interface MqttListener {
        /**
         * MQTT连接成功的回调方法
         */
        void onConnected();

        /**
         * MQTT连接断开的回调方法
         */
        void onDisconnect();

        /**
         * MQTT连接失败的回调方法
         */
        void onConnectFailed(Throwable e);

        /**
         * 收到MQTT消息回调方法
         */
        void onMessage(String topic, byte[] payload);

        /**
         * 鉴权失败的回调方法
         */
        void onNotAuthorized();
    }
}
