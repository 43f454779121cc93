package com.galrenex.app.device.bean;

import java.io.Serializable;

/** Extra data sent with data points over HTTP: the kind of sender (2 = group device). */
public class DpsHttpExtraDataBean implements Serializable {
    private int type;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
