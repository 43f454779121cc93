package com.galrenex.business.scene.device.list.api.manager

import com.galrenex.business.device.list.api.model.DeviceModel

/**
 * Told the devices the scene device picker shows.
 */
interface DeviceStateManager {
    fun updateDevices(devices: MutableList<DeviceModel>)
}
