package com.galrenex.business.device.group.api.bean;

/** Posted when a device group (folder) has been added or renamed. */
public class DeviceGroupUpdateEvent {
}
