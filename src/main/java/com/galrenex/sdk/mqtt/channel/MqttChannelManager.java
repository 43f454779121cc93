/*
 * Keeps one shared MQTT connection for the app and routes per-device subscriptions, publishes and
 * incoming messages through it to a single listener. connect() opens the connection with the
 * stored uid and session token. On a failure or drop, the connection callbacks reset state and
 * start a 5-second reconnect timer; an authorization failure first triggers one token query. Each
 * device needs subscribe() before any publish, because publishes look up its MqttSubscribeManager
 * by product and device key and fail otherwise. Resetting the connection clears all device
 * managers and the cached online-state messages, so devices must subscribe again after
 * reconnecting.
 */
package com.galrenex.sdk.mqtt.channel;

import android.text.TextUtils;

import appstate.AppStateListener;

import app.session.ServerConfig;
import app.session.UserSession;

import util.HexUtils;

import logging.Logger;

import app.mqtt.MqttClient;
import app.mqtt.MqttListener;

import app.mqtt2.ConnectionState;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;

import request.ProductTslCallback;
import userapi.TokenQuery;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import kotlin.Unit;

import service.ServiceRegistry2;

import storage.KeyValueStore;

import topic.TopicBuilder;

/**
 * MQTT频道管理
 */
public class MqttChannelManager implements MqttClient {
  /**
   * Single underlying connection shared by every subscribe manager and publish path; its state
   * decides whether connect() or a reconnect tick does anything.
   */
  private final app.mqtt2.MqttClient mqttClient = new app.mqtt2.MqttClient();
  /**
   * Subscribe managers keyed by buildKey, e.g. product "p1" and device "d1" give "p1_d1". The map
   * is cleared whenever the connection is reset, so lookups after a drop find nothing until
   * subscribe runs again.
   */
  private final ConcurrentHashMap<String, MqttSubscribeManager> channelManagers = new ConcurrentHashMap<>();
  /**
   * Last payload of each topic ending in "onl_", so a repeated subscribe can replay the device's
   * online state without waiting for a new message.
   */
  private final ConcurrentHashMap<String, byte[]> retainedCache = new ConcurrentHashMap<>();
  private MqttListener listener;
  /**
   * Volatile because the timer thread reads it; only disconnect() sets it false, and connect()
   * sets it back to true.
   */
  private volatile boolean autoReconnect = true;
  private Timer reconnectTimer;
  /**
   * Number of timer-driven connect attempts since the last reset, used only for logging.
   */
  private int reconnectCount = 0;
  /**
   * Authorization failures since the last successful connection. With maxRetryCount 1, the first
   * failure queries a token and the second gives up and stops the timer.
   */
  private int retryCount = 0;
  private int maxRetryCount = 1;
  /**
   * Uid read at connect time and passed to the common subscriptions once connected; cleared on
   * every reset.
   */
  private String currentUid = null;

  /**
   * Holder idiom: the instance is created on the first getInstance call, and class loading
   * guarantees a single construction.
   */
  private static class SingletonHolder {
    private static final MqttChannelManager INSTANCE = new MqttChannelManager();
  }

  private MqttChannelManager() {
    // Registered once for the singleton's whole lifetime.
    QuecBaseApp.getInstance().addOnAppStateChangeListener(new AppStateListener() {

      @Override
      public void onAppForeground() {
        super.onAppForeground();
        logInfo("onAppForeground");
        // Acts only when a reconnect cycle is already running. Restarting replaces the timer with
        // one whose first tick runs immediately instead of up to 5 seconds later.
        if (reconnectTimer != null) {
          ThreadUtils.runOnUiThread(this::restartOnForeground);
        }
      }

      private void restartOnForeground() {
        restartReconnect();
      }
    });
  }

  public static MqttChannelManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public void setListener(MqttListener listener) {
    this.listener = listener;
  }

  @Override
  public void subscribe(String productKey, String deviceKey) {
    String key = buildKey(productKey, deviceKey);
    logWithKey(key, "subscribe");
    // Reuses an existing manager so a repeat call goes through the same subscription state; the
    // second lambda handles the already-subscribed case.
    MqttSubscribeManager manager = channelManagers.get(key);
    if (manager == null) {
      manager = new MqttSubscribeManager(mqttClient, productKey, deviceKey);
      channelManagers.put(key, manager);
    }
    manager.subscribeCommonTopics(
        (subSuccess, subError) -> onSubscribeResult(key, productKey, deviceKey, subSuccess, subError),
        () -> subscribeCachedResult(key, productKey, deviceKey)
    );
  }

  /**
   * Forwards the subscribe outcome to the listener: onStatus on success, onError with the cause
   * otherwise.
   */
  private Unit onSubscribeResult(String key, String productKey, String deviceKey, Boolean subSuccess, Throwable subError) {
    if (subSuccess) {
      logWithKey(key, "onSubscribeSuccess");
      if (listener != null) {
        listener.onStatus(productKey, deviceKey);
      }
    } else {
      logWithKey(key, "onSubscribeFailed: " + subError);
      if (listener != null) {
        listener.onError(productKey, deviceKey, subError);
      }
    }
    return null;
  }

  /**
   * Replays what a fresh subscription would report: a status callback, then the cached
   * online-state payload if one was stored, passed with the hex flag false.
   */
  private Unit subscribeCachedResult(String key, String productKey, String deviceKey) {
    logWithKey(key, "之前已经订阅,直接返回");
    if (listener != null) {
      listener.onStatus(productKey, deviceKey);
    }
    String topic = TopicBuilder.buildOnlineStateTopic(productKey, deviceKey);
    byte[] data = retainedCache.get(TopicBuilder.cacheKey(topic));
    if (listener != null && data != null) {
      logWithKey(key, " 返回在线缓存状态：" + new String(data, StandardCharsets.UTF_8));
      listener.onMessage(productKey, deviceKey, false, data);
    }
    return null;
  }

  @Override
  public synchronized void connect() {
    // Starts only from a fully disconnected state, so timer ticks and repeated calls while
    // connecting or connected are no-ops.
    if (mqttClient.getState() != ConnectionState.DISCONNECT) {
      return;
    }
    autoReconnect = true;
    currentUid = KeyValueStore.getInstance().getString("uid", "");
    String token = UserSession.getInstance().getToken();
    // Without both a stored uid and a session token nothing is opened; a running reconnect timer
    // will try again on its next tick.
    if (TextUtils.isEmpty(currentUid) || TextUtils.isEmpty(token)) {
      // 数据没准备好
      return;
    }
    String clientId = TopicBuilder.buildClientId(currentUid);
    String southWsUrl = ServerConfig.getSouthWsUrl();
    mqttClient.setListener(new app.mqtt2.MqttClient.MqttListener() {
      @Override
      public void onNotAuthorized() {
        // Token rejected: drop all state, then try one token query before reconnecting (see
        // retryTokenRefresh).
        logInfo("onTokenError");
        resetConnectionState();
        retryTokenRefresh();
      }

      @Override
      public void onMessage(String topic, byte[] data) {
        boolean shouldConvertToHex = false;
        // Cached before common handling, so online-state payloads are stored even when the common
        // handler consumes them.
        if (topic.endsWith("onl_")) {
          retainedCache.put(topic, data);
        }
        // Messages claimed by the common subscription handler are not routed to device listeners.
        if (QuecMqttCommonSubscribeManager.instance.handleCommon(listener, topic, data)) {
          return;
        }
        // Topics with these suffixes are treated as text. Any other topic is treated as binary and
        // logged in hex, and the same flag reaches the listener.
        if (!(topic.endsWith("ack_")
            || topic.endsWith("bid_")
            || topic.endsWith("bus_")
            || topic.endsWith("inf_")
            || topic.endsWith("loc_")
            || topic.endsWith("onl_")
            || topic.endsWith("ota_")
            || topic.endsWith("sys_"))) {
          shouldConvertToHex = true;
        }
        String textMsg = shouldConvertToHex ? HexUtils.toHexString(data) : new String(data, StandardCharsets.UTF_8);
        String[] groups = topic.split("/");
        // Device id comes from the fourth topic segment, the client id of a subscribed device; else
        // from that segment minus its first two characters: the first 6 characters are the product
        // key and the rest is the device key. For example, "ab123456DEV1" gives "123456" and "DEV1".
        // Fewer than four segments, or an id shorter than 6 characters, throws here.
        String id = groups[3].substring(2);
        String productKey = id.substring(0, 6);
        String deviceKey = id.substring(6);
        // A subscribed device whose client id matches the segment overrides the parsed keys; if
        // several match, the last one iterated wins.
        for (MqttSubscribeManager m : channelManagers.values()) {
          if (groups[3].equals(MqttType.getClientId(m.getProductKey(), m.getDeviceKey()))) {
            productKey = m.getProductKey();
            deviceKey = m.getDeviceKey();
          }
        }
        logWithKey(productKey + "_" + deviceKey, "onReceiveData " + textMsg);
        if (listener != null) {
          listener.onMessage(productKey, deviceKey, shouldConvertToHex, data);
        }
      }

      @Override
      public void onConnectFailed(Throwable throwable) {
        logInfo("onConnectFailed: " + throwable.getMessage());
        // Failure and disconnect follow the same order: clear state, start the timer, then notify
        // the listener.
        resetConnectionState();
        startReconnect();
        if (listener != null) {
          listener.onFailure(throwable);
        }
      }

      @Override
      public void onConnected() {
        logInfo("onConnected");
        // A successful connection resets both counters and stops the timer. Common topics are
        // subscribed last, after the listener hears about the connection.
        retryCount = 0;
        reconnectCount = 0;
        cancelReconnect();
        if (listener != null) {
          listener.onConnected();
        }
        QuecMqttCommonSubscribeManager.instance.subscribeCommon(mqttClient, currentUid);
      }

      @Override
      public void onDisconnect() {
        logInfo("onDisconnect");
        resetConnectionState();
        startReconnect();
        if (listener != null) {
          listener.onDisconnect();
        }
      }
    });
    // Every outcome of this attempt arrives through the listener set just above, which must be in
    // place before connecting.
    mqttClient.connect(southWsUrl, clientId, null, token);
  }

  private void logInfo(String msg) {
    Logger.info("QuecMqttChannelManager", msg);
  }

  /**
   * Clearing the managers means every device must call subscribe again after the next connection;
   * the retained online states are dropped with them.
   */
  private void resetConnectionState() {
    currentUid = null;
    channelManagers.clear();
    mqttClient.close();
    retainedCache.clear();
  }

  private void logWithKey(String key, String msg) {
    logInfo("[" + key + "] " + msg);
  }

  /**
   * Shares the instance lock with startReconnect and restartReconnect, so cancelling and creating
   * the timer don't interleave.
   */
  private synchronized void cancelReconnect() {
    reconnectCount = 0;
    if (reconnectTimer != null) {
      reconnectTimer.cancel();
    }
    reconnectTimer = null;
  }

  private void retryTokenRefresh() {
    retryCount++;
    // With maxRetryCount 1, a first failure makes retryCount 1 and proceeds to the query. A second
    // failure before any successful connection makes it 2, which exceeds the limit, so the timer
    // is stopped and no query is made.
    if (maxRetryCount < retryCount) {
      cancelReconnect();
      return;
    }
    ProductTslCallback callback = new ProductTslCallback() {

      @Override
      public void onError(Throwable error) {
        Logger.error(error.getMessage());
        startReconnect();
      }

      @Override
      public void onSuccess(String msg) {
        Logger.info("QuecMqttChannelManager", "websocket refreshNewToken queryUserInfo--:" + msg);
        try {
          // Reconnect starts on response code 200 or on any parse failure; a response with another
          // code starts nothing here.
          String code = new JSONObject(msg).getInt("code") + "";
          if (code.equals("200")) {
            startReconnect();
          }
        } catch (Exception e) {
          Logger.error(e.getMessage());
          startReconnect();
        }
      }
    };
    // Each outcome that reconnects goes through startReconnect, which does nothing once
    // disconnect() has turned auto-reconnect off.
    ServiceRegistry2.getService(TokenQuery.class).query(callback);
  }

  @Override
  public void publishRaw(String productKey, String deviceKey, byte[] data, QuecSimpleCallBack callBack) {
    withChannelManager(productKey, deviceKey, callBack, manager -> publishQueued(productKey, deviceKey, data, callBack, manager));
  }

  /**
   * Switches the manager's send mode on, then publishes the bytes to the raw topic inside the
   * switch callback without reading the switch result.
   */
  private void publishQueued(String productKey, String deviceKey, byte[] data, QuecSimpleCallBack callBack, MqttSubscribeManager manager) {
    manager.switchSendMode(true,
        (success, error) -> publishOnlineResult(
            productKey,
            deviceKey,
            data,
            callBack,
            success,
            error
        ));
  }

  @Override
  public void publishCommand(String productKey, String deviceKey, byte[] data, QuecSimpleCallBack callBack) {
    withChannelManager(productKey, deviceKey, callBack, manager -> sendQueued(productKey, deviceKey, data, callBack, manager));
  }

  /**
   * Same pattern with TTLV mode switched off, publishing to the command topic once the switch
   * callback runs.
   */
  private void sendQueued(String productKey, String deviceKey, byte[] data, QuecSimpleCallBack callBack, MqttSubscribeManager manager) {
    manager.switchTtlvMode(false, (success, error) -> publishCachedOffline(productKey, deviceKey, data, callBack, success, error));
  }

  private Unit publishOnlineResult(String productKey, String deviceKey, byte[] data, QuecSimpleCallBack callBack,
                                Boolean success, Throwable error) {
    String rawTopic = TopicBuilder.buildRawTopic(productKey, deviceKey);
    mqttClient.publishBytes(rawTopic, data, callBack);
    return Unit.INSTANCE;
  }

  private Unit publishCachedOffline(String productKey, String deviceKey, byte[] data, QuecSimpleCallBack callBack,
                               Boolean success, Throwable error) {
    String commandTopic = TopicBuilder.buildCommandTopic(productKey, deviceKey);
    mqttClient.publishBytes(commandTopic, data, callBack);
    return Unit.INSTANCE;
  }

  @Override
  public void unsubscribe(String productKey, String deviceKey) {
    // A missing manager is only logged; the cache entry and map entry are removed either way.
    withChannelManager(productKey, deviceKey, result -> logUnsubscribe(result), MqttSubscribeManager::unsubscribeAll);
    String key = buildKey(productKey, deviceKey);
    String topic = TopicBuilder.buildOnlineStateTopic(productKey, deviceKey);
    retainedCache.remove(TopicBuilder.cacheKey(topic));
    channelManagers.remove(key);
  }

  private String buildKey(String productKey, String deviceKey) {
    return productKey + "_" + deviceKey;
  }

  /**
   * Precondition for every publish path: the device must have been subscribed since the last
   * reset. Otherwise the callback gets a failure with code -2 and nothing is sent.
   */
  private void withChannelManager(String productKey, String deviceKey, QuecSimpleCallBack callBack, ManagerCallback work) {
    String key = buildKey(productKey, deviceKey);
    MqttSubscribeManager manager = channelManagers.get(key);
    if (manager == null) {
      logWithKey(key, "manager is null!");
      callBack.onResult(new QuecResult<>(false, null, -2, "manager is null!"));
      return;
    }
    work.onManager(manager);
  }

  @Override
  public void publishMessage(QuecMqttMessageModel model) {
    QuecSimpleCallBack callback = result -> {
      logMessageSent(result);
    };
    publishWithCallback(model, callback);
  }

  @Override
  public void publishWithCallback(QuecMqttMessageModel model, QuecSimpleCallBack callback) {
    withChannelManager(model.productKey, model.deviceKey, callback, manager -> {
      publishMessageWhenReady(model, callback, manager);
    });
  }

  private void publishMessageWhenReady(QuecMqttMessageModel model, QuecSimpleCallBack callback, MqttSubscribeManager manager) {
    manager.switchSendMode(false, (status, err) -> publishMessageCallback(model, callback, status, err));
  }

  /**
   * Of the publish paths here, only this one checks the mode switch: it publishes on success and
   * otherwise hands the switch error to the caller.
   */
  private Unit publishMessageCallback(QuecMqttMessageModel model, QuecSimpleCallBack callback,
                                    Boolean switchStatus, Throwable switchErr) {
    if (switchStatus) {
      String messageTopic = TopicBuilder.buildMessageTopic(model.productKey, model.deviceKey);
      String payload = JsonUtils.INSTANCE.toJson(model);
      mqttClient.publish(messageTopic, payload, callback);
    } else {
      deliverError(callback, switchErr);
    }
    return Unit.INSTANCE;
  }

  /**
   * A failure with no cause becomes code -3, so the caller still gets a result.
   */
  private void deliverError(QuecSimpleCallBack callBack, Throwable error) {
    if (error != null) {
      callBack.onResult(new QuecResult<>(error));
    } else {
      callBack.onResult(new QuecResult<>(false, null, -3, "unknown error!"));
    }
  }

  @Override
  public void publishModel(QuecMqttMessageModel model, QuecSimpleCallBack callBack) {
    withChannelManager(model.productKey, model.deviceKey, callBack, manager -> {
      publishMessageWithManager(model, callBack, manager);
    });
  }

  /**
   * Switches TTLV mode off, then sends the model as JSON on the TSL topic once the switch callback
   * runs.
   */
  private void publishMessageWithManager(QuecMqttMessageModel model, QuecSimpleCallBack callBack, MqttSubscribeManager manager) {
    manager.switchTtlvMode(false, (status, err) -> publishMessageDirect(model, callBack, status, err));
  }

  private Unit publishMessageDirect(QuecMqttMessageModel model, QuecSimpleCallBack callBack,
                              Boolean switchStatus, Throwable switchErr) {
    String publishTopic = TopicBuilder.buildTslTopic(model.productKey, model.deviceKey);
    String payload = JsonUtils.INSTANCE.toJson(model);
    mqttClient.publish(publishTopic, payload, callBack);
    return Unit.INSTANCE;
  }

  @Override
  public void publishData(String productKey, String deviceKey, byte[] data) {
    // Fire-and-forget: the outcome is only logged.
    QuecSimpleCallBack callback = result -> {
      logTtlvSent(result);
    };
    publishRaw(productKey, deviceKey, data, callback);
  }

  @Override
  public void disconnect() {
    // Turning auto-reconnect off first keeps any later startReconnect call, including one from the
    // disconnect callback, from creating a timer.
    autoReconnect = false;
    cancelReconnect();
    mqttClient.disconnect();
    resetConnectionState();
  }

  @Override
  public boolean isConnected() {
    return mqttClient.isConnected();
  }

  @Override
  public void reconnect() {
    // Starts the timer only if none is running and auto-reconnect is on; an already running timer
    // is left as is.
    startReconnect();
  }

  private synchronized void startReconnect() {
    Logger.debug("QuecMqttChannelManager", "startReconnect, isAutoReconnect: " + autoReconnect + " ,timer: " + (reconnectTimer == null));
    if (!autoReconnect) {
      return;
    }
    // At most one timer exists at a time. Its first tick runs immediately and then every 5000 ms
    // until cancelReconnect, and each tick calls connect() only while the client is disconnected.
    if (reconnectTimer == null) {
      reconnectTimer = new Timer();
      TimerTask task = new TimerTask() {
        @Override
        public void run() {
          ConnectionState state = mqttClient.getState();
          if (state == ConnectionState.DISCONNECT) {
            reconnectCount++;
            Logger.debug("QuecMqttChannelManager", "ws over mqtt reconnect: " + reconnectCount);
            connect();
          }
        }
      };
      reconnectTimer.schedule(task, 0, 5000);
    }
  }

  /**
   * Cancelling before starting forces a fresh timer whose first tick is immediate.
   */
  private synchronized void restartReconnect() {
    logInfo("restartReconnect");
    cancelReconnect();
    startReconnect();
  }

  private static void logTtlvSent(QuecResult result) {
    Logger.info("QuecMqttChannelManager", "sendTtlvData: " + result.isSuccess());
  }

  private static void logMessageSent(QuecResult result) {
    Logger.info("QuecMqttChannelManager", "sendMessage: " + result.isSuccess());
  }

  private static void logUnsubscribe(QuecResult result) {
    if (!result.isSuccess()) {
      Logger.info("QuecMqttChannelManager", "unsubscribe: find manager fail");
    }
  }

  /**
   * Work that withChannelManager runs once the device's manager is found.
   */
  private interface ManagerCallback {
    void onManager(MqttSubscribeManager manager);
  }
}
