/*
 * Matches replies from device channels to the callbacks of commands sent earlier. register stores
 * a callback under "channelId_id" and schedules a timeout. Whichever of handleAck, onAck,
 * onFailure or the timeout removes the entry first delivers the single result, because removal
 * from the concurrent map succeeds only once. The three reply paths go through take, which also
 * cancels the timer.
 */
package com.galrenex.sdk.iot.channel.kit;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.ResultCallback;
import kotlin.Unit;
import logging.Logger;

/**
 * 下发命令的应答登记处：每个请求按 (channelId, 包序号或消息 ID) 登记回调与超时，
 * 应答到达时回调成功，超时或发送失败时回调失败。
 */
public final class ResponseHub {
    /** 等待应答超时的错误码 */
    public static final int CODE_TIMEOUT = 100;

    private ResponseHub() {
    }

    public static final class ResponseRegistry {
        private static final ResponseRegistry INSTANCE = new ResponseRegistry();

        /**
         * Keyed by channelId joined to the packet or message id, e.g. "p_d" and 7 give "p_d_7".
         */
        private final Map<String, Pending> pending = new ConcurrentHashMap<>();

        private static final class Pending {
            final ResultCallback callback;
            final Runnable timeout;

            Pending(ResultCallback callback, Runnable timeout) {
                this.callback = callback;
                this.timeout = timeout;
            }
        }

        public static ResponseRegistry getInstance() {
            return INSTANCE;
        }

        private static String key(String channelId, long id) {
            return channelId + "_" + id;
        }

        /**
         * A null callback registers nothing, so no timer starts and a later reply for that id
         * finds no entry.
         */
        public void register(String channelId, long id, long timeoutMs, ResultCallback callback) {
            if (callback == null) {
                return;
            }
            String key = key(channelId, id);
            // The timer fails the callback with CODE_TIMEOUT only if the entry is still present,
            // so once a reply has taken it, the timer does nothing.
            Runnable timeout = ThreadUtils.postDelayed(timeoutMs, () -> {
                Pending p = pending.remove(key);
                if (p != null) {
                    Logger.w("ResponseRegistry", "[" + channelId + "] no answer to " + id + " in " + timeoutMs + "ms");
                    p.callback.onError(new QuecResult<>(false, Unit.INSTANCE, CODE_TIMEOUT, "timeout"));
                }
            });
            // A second request with the same key replaces the first. The old timer is cancelled
            // because its runnable removes whatever entry holds the key, which is now the newer
            // request. The old callback is then failed with CODE_TIMEOUT.
            Pending old = pending.put(key, new Pending(callback, timeout));
            if (old != null) {
                ThreadUtils.cancel(old.timeout);
                old.callback.onError(new QuecResult<>(false, Unit.INSTANCE, CODE_TIMEOUT, "replaced by a newer request"));
            }
        }

        /**
         * Removes the entry and stops its timer. Returns null when nothing is waiting, and every
         * caller then delivers nothing.
         */
        private Pending take(String channelId, long id) {
            Pending p = pending.remove(key(channelId, id));
            if (p != null) {
                ThreadUtils.cancel(p.timeout);
            }
            return p;
        }

        /** 局域网 Wi-Fi 或 BLE 的 TTLV 应答 (交给回调)：按包序号匹配 (命令 28753、49 的应答按固定序号 -1000、-100) */
        @SuppressWarnings("unchecked")
        public void handleAck(String channelId, QuecTtlvCommandModel ack) {
            // The packet id is tried first; the fixed fallback ids are used only when nothing
            // waits under it. For example, an ack with cmd 50 and an unregistered packet id goes
            // to the request registered with id -100.
            Pending p = take(channelId, ack.getPacketID());
            if (p == null && ack.getCmd() == 28754) {
                p = take(channelId, -1000);
            }
            if (p == null && ack.getCmd() == 50) {
                p = take(channelId, -100);
            }
            if (p != null) {
                p.callback.onSuccess(ack);
            }
        }

        /** WebSocket 的应答：按消息中的 msgId 匹配；设备状态应答没有 msgId 时按 -100 */
        @SuppressWarnings("unchecked")
        public void onAck(String channelId, QuecIotDataPointsModel dataPoints) {
            // The id comes from the whole message first, then from its "data" object; optLong
            // yields Long.MIN_VALUE when the key is absent or cannot be read as a number.
            long id = msgId(dataPoints.originData);
            if (id == Long.MIN_VALUE) {
                id = msgId(dataPoints.rawData);
            }
            if (id == Long.MIN_VALUE && dataPoints.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionDeviceStatusRESP) {
                id = -100;
            }
            Pending p = take(channelId, id);
            if (p != null) {
                // The callback receives null, not the data points.
                p.callback.onSuccess(null);
            }
        }

        private static long msgId(JSONObject json) {
            return json == null ? Long.MIN_VALUE : json.optLong("msgId", Long.MIN_VALUE);
        }

        @SuppressWarnings("unchecked")
        public void onFailure(String channelId, long id, QuecResult result) {
            Pending p = take(channelId, id);
            if (p != null) {
                // The failure's code and message are passed on, with Unit as the data.
                p.callback.onError(new QuecResult<>(false, Unit.INSTANCE, result.getCode(), result.getMsg()));
            }
        }
    }
}
