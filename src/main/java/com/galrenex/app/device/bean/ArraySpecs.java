package com.galrenex.app.device.bean;

import java.io.Serializable;

/** Spec of an ARRAY property: its size, the data type of its elements and their range. */
public class ArraySpecs implements Serializable {
    public String min;
    public String max;
    private String size;
    private String dataType;

    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
}
