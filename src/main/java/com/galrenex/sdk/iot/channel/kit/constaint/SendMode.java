/*
 * Picks how data goes out: over an automatically chosen channel, or over one named channel.
 */
package com.galrenex.sdk.iot.channel.kit.constaint;

/**
 * 数据下发方式：自动选择通道，或指定 BLE、局域网 Wi-Fi、WebSocket。
 */
public enum SendMode {
    QuecIotDataSendModeAuto,
    QuecIotDataSendModeWifi,
    QuecIotDataSendModeWS,
    QuecIotDataSendModeBLE
}
