package com.galrenex.business.device.panel.api.events;

/**
 * Tells the open device panel that the device list changed.
 */
public class QuecDeviceListRefreshEvent {
}
