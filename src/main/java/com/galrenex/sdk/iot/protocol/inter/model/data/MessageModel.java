package com.galrenex.sdk.iot.protocol.inter.model.data;

/**
 * A message to or from a device over a connection: its command and its payload.
 */
public class MessageModel {
    public int cmd;
    public byte[] payload;

    public MessageModel(int cmd, byte[] payload) {
        this.cmd = cmd;
        this.payload = payload;
    }
}
