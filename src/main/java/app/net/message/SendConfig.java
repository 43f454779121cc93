/*
 * Holds the device and priority of one send, both set once in the constructor and read back
 * unchanged, as Interceptor.Factory.create receives them.
 */
package app.net.message;

import com.galrenex.sdk.iot.protocol.inter.device.Device;

import app.net.interceptors.Priority;

/**
 * The device a send goes to and its priority.
 */
public class SendConfig {
    private final Device device;
    private final Priority priority;

    public SendConfig(Device device, Priority priority) {
        this.device = device;
        this.priority = priority;
    }

    public Priority priority() {
        return priority;
    }

    public Device device() {
        return device;
    }
}
