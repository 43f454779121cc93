package com.galrenex.sdk.iot.channel.kit.chanel.bean;

/**
 * 设备 (网关) 子设备列表 (0x7051) 中的一项。
 */
public class DeviceItem {
}
