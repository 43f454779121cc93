package com.galrenex.app.device.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

/** One choice of a BOOL (or ENUM) property: its value as text and the name shown for it. */
public class BooleanSpecs implements QuecBaseModel {
    public String name;
    private String value;
    private String dataType;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
}
