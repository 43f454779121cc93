package com.galrenex.business.device.list.utils;

/**
 * Names the sources a device list update can come from; the constants carry no data or behaviour.
 */
public enum DeviceDataSource {

      //本地缓存更新
      refreshCacheType,
      //只更新来自网络的设备列表
      refreshNetWorkType,

      //云端数据
      iotDeviceData,

      sceneDeviceData
}
