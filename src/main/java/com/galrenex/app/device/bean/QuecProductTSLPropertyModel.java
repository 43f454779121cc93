package com.galrenex.app.device.bean;

/**
 * A property of a product's thing model (TSL) with the current value a device or group device
 * holds for it (null when it has reported none).
 */
public class QuecProductTSLPropertyModel<T> extends ModelBasic<T> {
    public Object attributeValue;

    public Object getAttributeValue() { return attributeValue; }
    public void setAttributeValue(Object attributeValue) { this.attributeValue = attributeValue; }
}
