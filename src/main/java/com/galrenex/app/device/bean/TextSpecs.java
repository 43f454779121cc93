package com.galrenex.app.device.bean;

import java.io.Serializable;

/** Spec of a TEXT property: its maximum length. */
public class TextSpecs implements Serializable {
    private String length;

    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }
}
