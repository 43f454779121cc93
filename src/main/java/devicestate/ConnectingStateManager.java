/*
 * Tracks, per device channel id, an int of connecting bits (the DeviceState2 values) and tells the
 * listener registered for that channel when a change really alters the value. Setters read the
 * current bits, combine them and write back through change(); reads of unknown or null devices
 * give 0.
 */
package devicestate;

import com.galrenex.basic.common.entity.QuecDeviceModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connecting state of each device (by channel id), and the listener each device's client
 * gave to hear its changes.
 */
public class ConnectingStateManager {
    private final Map<String, Integer> states = new ConcurrentHashMap<>();
    private final Map<String, DeviceStateListener> tips = new ConcurrentHashMap<>();

    public int getState(QuecDeviceModel device) {
        if (device == null) {
            return 0;
        }
        Integer state = states.get(device.getChannelId());
        return state == null ? 0 : state;
    }

    public boolean isState(QuecDeviceModel device, DeviceState2 state) {
        return (getState(device) & state.getValue()) != 0;
    }

    /**
     * Adds bits with OR: a device at 1 (WebSocket) given bleState becomes 1 | 4 = 5.
     */
    public synchronized void setState(QuecDeviceModel device, DeviceState2 state) {
        change(device, getState(device) | state.getValue());
    }

    /**
     * Clears bits with AND NOT: 5 with the WebSocket bit removed gives 5 & ~1 = 4.
     */
    public synchronized void removeState(QuecDeviceModel device, DeviceState2 state) {
        change(device, getState(device) & ~state.getValue());
    }

    public synchronized void clearState(QuecDeviceModel device) {
        change(device, 0);
    }

    /**
     * Unlike the setters, removing a channel or clearing all does not notify any listener.
     */
    public void clearChannel(String channelId) {
        states.remove(channelId);
    }

    public void reset() {
        states.clear();
    }

    public void setStatusTip(QuecDeviceModel device, DeviceStateListener listener) {
        tips.put(device.getChannelId(), listener);
    }

    private void change(QuecDeviceModel device, int state) {
        if (device == null) {
            return;
        }
        // put returns the earlier value, so setting a bit that is already set stays silent.
        Integer old = states.put(device.getChannelId(), state);
        DeviceStateListener listener = tips.get(device.getChannelId());
        if (listener != null && (old == null ? 0 : old) != state) {
            listener.onStateChanged(new DeviceState2(state));
        }
    }
}
