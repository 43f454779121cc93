/*
 * Holds one bound device as plain serializable fields, each read and written through its own
 * getter and setter. productKey and deviceKey are the identifying pair: getPk and getDk return
 * them under short names, and getChannelId derives a channel id from them unless one has been set.
 * The two-argument constructor fills only that pair. Every other field keeps its Java default (0,
 * false or null) until a setter runs.
 */
package com.galrenex.basic.common.entity;

import java.io.Serializable;

/**
 * A bound device as the SDK knows it: product key, device key, channel and online state.
 */
public class QuecDeviceModel implements Serializable {

    /**
     * Together with deviceKey this builds the default channel id, and getPk returns it too.
     */
    private String productKey;
    private String deviceKey;
    private String deviceName;
    private String productName;
    private String logoImage;
    private String productIcon;
    private String gdid;
    private String shareCode;
    private int channelType;
    private int onlineStatus;
    private String verified;
    private int capabilitiesBitmask;
    private long btLastUseTime;
    private String bindingCode;
    private String bindingkey;
    private String authKey;
    private String random;
    private int isMatter;
    private int isNative;
    private int bindMode;
    private String deviceType;
    /**
     * Stays null unless setChannelId is called, and null is the only value that makes getChannelId
     * fall back to the derived id.
     */
    private String channelId;
    /**
     * Defaults to false, because neither constructor sets it.
     */
    private boolean onlyBle;
    /**
     * This field and matterMeta share one type but are separate references, each with its own
     * getter and setter.
     */
    private com.galrenex.sdk.matter.api.MatterInfo matterInfo;
    private com.galrenex.sdk.matter.api.MatterInfo matterMeta;

    /**
     * Leaves both keys null, so getChannelId then returns "null_null", since Java string
     * concatenation writes a null reference as "null".
     */
    public QuecDeviceModel() {
    }

    /**
     * Only the two keys are set here, and the derived channel id works straight away.
     */
    public QuecDeviceModel(String productKey, String deviceKey) {
        this.productKey = productKey;
        this.deviceKey = deviceKey;
    }

    /** The channel id: the one given, else productKey_deviceKey. */
    public String getChannelId() {
        // With productKey "p1" and deviceKey "d1" and no id set, this returns "p1_d1". Any
        // non-null value from setChannelId is returned as is, and setting null restores the
        // derived form.
        return channelId != null ? channelId : productKey + "_" + deviceKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Reads the same field as getProductKey, so setProductKey changes both results.
     */
    public String getPk() {
        return productKey;
    }

    /**
     * Reads the same field as getDeviceKey, so setDeviceKey changes both results.
     */
    public String getDk() {
        return deviceKey;
    }

    public boolean isOnlyBle() {
        return onlyBle;
    }

    public void setOnlyBle(boolean onlyBle) {
        this.onlyBle = onlyBle;
    }

    public String getProductKey() {
        return productKey;
    }

    /**
     * While channelId is null, this also changes what getChannelId returns.
     */
    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * While channelId is null, this also changes what getChannelId returns.
     */
    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getGdid() {
        return gdid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public int getCapabilitiesBitmask() {
        return capabilitiesBitmask;
    }

    public void setCapabilitiesBitmask(int capabilitiesBitmask) {
        this.capabilitiesBitmask = capabilitiesBitmask;
    }

    public long getBtLastUseTime() {
        return btLastUseTime;
    }

    public void setBtLastUseTime(long btLastUseTime) {
        this.btLastUseTime = btLastUseTime;
    }

    public String getBindingCode() {
        return bindingCode;
    }

    public void setBindingCode(String bindingCode) {
        this.bindingCode = bindingCode;
    }

    public String getBindingkey() {
        return bindingkey;
    }

    public void setBindingkey(String bindingkey) {
        this.bindingkey = bindingkey;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public int getIsMatter() {
        return isMatter;
    }

    public void setIsMatter(int isMatter) {
        this.isMatter = isMatter;
    }

    public int getIsNative() {
        return isNative;
    }

    public void setIsNative(int isNative) {
        this.isNative = isNative;
    }

    public int getBindMode() {
        return bindMode;
    }

    public void setBindMode(int bindMode) {
        this.bindMode = bindMode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /** A Matter device's access information (its CATs). */
    public com.galrenex.sdk.matter.api.MatterInfo getMatterInfo() {
        return matterInfo;
    }

    public void setMatterInfo(com.galrenex.sdk.matter.api.MatterInfo matterInfo) {
        this.matterInfo = matterInfo;
    }

    /** A Matter device's Matter data as the cloud keeps it. */
    public com.galrenex.sdk.matter.api.MatterInfo getMatterMeta() {
        return matterMeta;
    }

    public void setMatterMeta(com.galrenex.sdk.matter.api.MatterInfo matterMeta) {
        this.matterMeta = matterMeta;
    }
}
