package com.galrenex.business.device.panel.api.events;

/**
 * Posted for the open panel when the device list should be loaded again.
 */
public class QuecDeviceListRefreshEvent {
}
