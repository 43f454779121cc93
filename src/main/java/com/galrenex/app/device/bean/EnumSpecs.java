package com.galrenex.app.device.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

/** One choice of an ENUM property: its value and the name shown for it. */
public class EnumSpecs implements QuecBaseModel {
    public String name;
    private Integer value;
    private String dataType = "ENUM";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getValue() { return value; }
    public void setValue(Integer value) { this.value = value; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
}
