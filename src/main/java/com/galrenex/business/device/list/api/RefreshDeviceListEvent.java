package com.galrenex.business.device.list.api;

import events.BaseEvent;

/**
 * The device list changed and should be loaded again.
 */
public class RefreshDeviceListEvent extends BaseEvent {
}
