package com.galrenex.app.device.bean;

/** Posted when a device channel's online state changes: channel "pk_dk" and its state. */
public class ChannelOnlineStateEvent {
    private String channelId;
    private int onLineState;

    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public int getOnLineState() { return onLineState; }
    public void setOnLineState(int onLineState) { this.onLineState = onLineState; }
}
