package com.galrenex.sdk.scene.bean;

import java.io.Serializable;

/**
 * One action: a TSL property (id, code, name, dataType) and the value to set; subName is the
 * shown name of a BOOL/ENUM value. For ARRAY the value is a list of such models.
 */
public class QuecSceneActionModel implements Serializable {
    private int id;
    private String code;
    private String name;
    private String dataType;
    private Object value;
    private String subName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public String toString() {
        return value == null ? "" : String.valueOf(value);
    }
}
