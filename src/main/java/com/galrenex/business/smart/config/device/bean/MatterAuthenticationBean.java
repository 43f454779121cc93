/*
 * Holds the values of one Matter authentication step: product and device keys, a binding code, a
 * native device pointer, an attestation result, a type code and the discovered DeviceInfo. Every
 * member is a plain field with a getter and a setter, and there is no validation.
 */
package com.galrenex.business.smart.config.device.bean;

import com.galrenex.sdk.matter.discovery.DeviceInfo;

import com.galrenex.basic.common.entity.QuecBaseModel;

public class MatterAuthenticationBean implements QuecBaseModel {
    /**
     * Starts at 0 until setType is called; the other fields keep Java defaults of 0 or null.
     */
    private int type = 0;
    private long devicePointer;
    private String pk;
    private String dk;
    private int attestationResult;

    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    private String bindingCode;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDk() {
        return dk;
    }

    public void setDk(String dk) {
        this.dk = dk;
    }

    public String getBindingCode() {
        return bindingCode;
    }

    public void setBindingCode(String bindingCode) {
        this.bindingCode = bindingCode;
    }

    public long getDevicePointer() {
        return devicePointer;
    }

    public void setDevicePointer(long devicePointer) {
        this.devicePointer = devicePointer;
    }

    public int getAttestationResult() {
        return attestationResult;
    }

    public void setAttestationResult(int attestationResult) {
        this.attestationResult = attestationResult;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores its code argument unchanged as the type.
     */
    public void setType(int code) {
        this.type = code;
    }
}
