package com.galrenex.sdk.iot.protocol.inter.device;

import java.util.Objects;

/**
 * A device a connection serves, known by its key ("pk_dk").
 */
public class Device {
    private final String key;

    public Device(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && Objects.equals(key, ((Device) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
