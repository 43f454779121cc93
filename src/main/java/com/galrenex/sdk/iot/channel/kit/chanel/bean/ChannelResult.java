package com.galrenex.sdk.iot.channel.kit.chanel.bean;

/**
 * 通道信息查询 (0x31) 的结果。
 */
public class ChannelResult {
}
