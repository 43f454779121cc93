/*
 * Models a device's quick operations as two lists of nested beans, one per quick switch and one
 * per common function. All three classes implement Serializable. Their Object fields must hold
 * serializable objects at runtime for serialization to succeed, or Java throws
 * NotSerializableException. Beyond storing values, the beans do no conversion or checking.
 */
package com.galrenex.basic.common.entity;

import java.io.Serializable;
import java.util.List;

/** A device's quick operations as the device list returns them: its quick switch and common functions. */
public class QuickOperationSettingsBean implements Serializable {
    /**
     * Null until set, because no constructor or initializer creates the list.
     */
    private List<QuickSwitchBean> quickSwitch;
    /**
     * Null until set, exactly like quickSwitch.
     */
    private List<CommonFunctionsBean> commonFunctions;

    public List<QuickSwitchBean> getQuickSwitch() { return quickSwitch; }
    public void setQuickSwitch(List<QuickSwitchBean> quickSwitch) { this.quickSwitch = quickSwitch; }
    public List<CommonFunctionsBean> getCommonFunctions() { return commonFunctions; }
    public void setCommonFunctions(List<CommonFunctionsBean> commonFunctions) { this.commonFunctions = commonFunctions; }

    /** The property toggled by the list's quick switch button (a BOOL). */
    public static class QuickSwitchBean implements Serializable {
        private int id;
        private String code;
        private String name;
        private String dataType;
        /**
         * Typed as Object, so whatever the parser or caller stores is returned unchanged, and its
         * shape depends on dataType.
         */
        private Object value;
        /**
         * Untyped for the same reason as value, and never read or checked in this class.
         */
        private Object specs;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDataType() { return dataType; }
        public void setDataType(String dataType) { this.dataType = dataType; }
        public Object getValue() { return value; }
        public void setValue(Object value) { this.value = value; }
        public Object getSpecs() { return specs; }
        public void setSpecs(Object specs) { this.specs = specs; }
    }

    /** A property shown in the quick-operations popup: read-only ("R") or writable ("RW"). */
    public static class CommonFunctionsBean implements Serializable {
        private int id;
        private String code;
        private String name;
        private String dataType;
        /**
         * Held as a plain string with no check of its content.
         */
        private String subType;
        private Object specs;
        /**
         * Like specs, this is untyped and returned exactly as set.
         */
        private Object value;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDataType() { return dataType; }
        public void setDataType(String dataType) { this.dataType = dataType; }
        public String getSubType() { return subType; }
        public void setSubType(String subType) { this.subType = subType; }
        public Object getSpecs() { return specs; }
        public void setSpecs(Object specs) { this.specs = specs; }
        public Object getValue() { return value; }
        public void setValue(Object value) { this.value = value; }
    }
}
