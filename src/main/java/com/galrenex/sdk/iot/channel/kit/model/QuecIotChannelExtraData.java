/*
 * Carries the optional settings that go with one outgoing data send.
 */
package com.galrenex.sdk.iot.channel.kit.model;

/**
 * 数据下发的附加参数：缓存时长、以 JSON 下发、消息 ID (WebSocket 下应答按它匹配)。
 */
public class QuecIotChannelExtraData {
    private long cacheTime;
    private boolean sendJson;
    /**
     * Boxed so that null can mean no message id was given. The primitive fields default to 0 and
     * false instead.
     */
    private Long msgId;

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public boolean isSendJson() {
        return sendJson;
    }

    public void setSendJson(boolean sendJson) {
        this.sendJson = sendJson;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }
}
