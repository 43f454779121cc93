/*
 * Keeps per-device channel bookkeeping in one shared singleton, keyed by the string that channelId
 * builds. It stores the last time each device was used, the set of devices whose key was saved,
 * and two sets marking the BLE version and the device info as stale. recordDevice and
 * removeChannel clear the version mark, and clearChannel clears the info mark. refreshBle only
 * forwards the key to whatever listener setRemoveListener installed. All collections are
 * concurrent, so these calls can come from different threads.
 */
package com.galrenex.sdk.iot.channel.kit;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 设备通道的记录：每个设备最近一次使用 (BLE 连接) 的时间、保存过密钥的设备、需要刷新的 BLE 通道。
 */
public final class DeviceInfoManager {
    public static final DeviceInfoManager instance = new DeviceInfoManager();

    private final Map<String, Long> lastUseTimes = new ConcurrentHashMap<>();
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    private final Set<String> staleVersions = ConcurrentHashMap.newKeySet();
    private final Set<String> staleInfos = ConcurrentHashMap.newKeySet();
    private Function1<String, Unit> removeListener;

    private DeviceInfoManager() {
    }

    /**
     * Joins the two keys with an underscore, e.g. pk "a" and dk "b" give "a_b"; WsChannelManager
     * builds its channel ids the same way.
     */
    private static String channelId(String pk, String dk) {
        return pk + "_" + dk;
    }

    public long getLastUseTime(String pk, String dk) {
        Long time = lastUseTimes.get(channelId(pk, dk));
        // A device that was never recorded reads as 0.
        return time == null ? 0L : time;
    }

    public void recordDeviceTime(String pk, String dk, long time) {
        // Keeps the later of the stored and the new time: with 2000 stored, a new 1500 leaves
        // 2000, while a new 2500 replaces it.
        lastUseTimes.merge(channelId(pk, dk), time, Math::max);
    }

    /** 设备刚通过 BLE 连上：记为最近使用 */
    public void recordDevice(String pk, String dk) {
        // Unlike recordDeviceTime, this overwrites with the current clock even if a later time was
        // stored, and it also drops the stale BLE version mark.
        lastUseTimes.put(channelId(pk, dk), System.currentTimeMillis());
        staleVersions.remove(channelId(pk, dk));
    }

    public boolean isBleReady(String pk, String dk) {
        return IotChannelManager.getInstance().isBleReady(pk, dk);
    }

    public void saveKey(String pk, String dk) {
        keys.add(channelId(pk, dk));
    }

    public void updateDeviceInfo(String pk, String dk) {
        staleInfos.add(channelId(pk, dk));
    }

    public void updateBleVersion(String pk, String dk) {
        staleVersions.add(channelId(pk, dk));
    }

    /** 断开设备的 BLE 通道，让它重新连接 */
    public void refreshBle(String pk, String dk) {
        // Reads the listener once, so a concurrent setRemoveListener(null) between the check and
        // the call cannot lead to a call on null. With no listener set, nothing happens.
        Function1<String, Unit> listener = removeListener;
        if (listener != null) {
            listener.invoke(channelId(pk, dk));
        }
    }

    /** BLE 通道已关闭 */
    public void removeChannel(String channelId) {
        clearChannel(channelId);
        staleVersions.remove(channelId);
    }

    public void clearChannel(String channelId) {
        staleInfos.remove(channelId);
    }

    public void setRemoveListener(Function1<String, Unit> listener) {
        this.removeListener = listener;
    }

    /**
     * Last-use times are not cleared here, so getLastUseTime still reports them afterwards.
     */
    public void clear() {
        keys.clear();
        staleVersions.clear();
        staleInfos.clear();
    }
}
