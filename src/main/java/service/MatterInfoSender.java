package service;

import android.content.Context;

/**
 * The app's link to the Matter stack: whether Matter is available on this phone, and the
 * fabric's access information (the CATs of the devices) handed to it.
 */
public class MatterInfoSender {
    private Context context;
    private Object lastInfo;

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    private final java.util.List<com.galrenex.sdk.iot.channel.kit.DeviceStateCallbacks.DialogViewFactory> deviceStateCallbacks =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The channel manager hears the Matter devices' state through this callback. */
    public void register(com.galrenex.sdk.iot.channel.kit.DeviceStateCallbacks.DialogViewFactory callback) {
        deviceStateCallbacks.add(callback);
    }

    public void unregister(com.galrenex.sdk.iot.channel.kit.DeviceStateCallbacks.DialogViewFactory callback) {
        deviceStateCallbacks.remove(callback);
    }

    /** Matter commissioning is available (the app ships the Matter controller). */
    public boolean isEnabled() {
        return true;
    }

    /** Hands the Matter stack the devices' access information; null when only the fabric is to be refreshed. */
    public void send(Object info) {
        if (info != null) {
            lastInfo = info;
        }
    }

}
