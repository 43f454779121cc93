package com.galrenex.sdk.group.bean;

import java.io.Serializable;

/** One entry of a batch group operation's result. */
public class QuecGroupBatchInfoBean implements Serializable {
    private String gdid;
    private String msg;

    public String getGdid() { return gdid; }
    public void setGdid(String gdid) { this.gdid = gdid; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
