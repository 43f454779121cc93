package com.galrenex.app.device.bean;

import java.io.Serializable;

/**
 * Extra data sent with data points over HTTP: the kind of sender (2 = group device), and how the
 * cloud keeps the data for a device that is offline (cache, for how long, cover older data) and
 * its format.
 */
public class DpsHttpExtraDataBean implements Serializable {
    private int type;
    private int cacheTime;
    private int isCache;
    private int isCover;
    private int dataFormat;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCacheTime() { return cacheTime; }
    public void setCacheTime(int cacheTime) { this.cacheTime = cacheTime; }
    public int getIsCache() { return isCache; }
    public void setIsCache(int isCache) { this.isCache = isCache; }
    public int getCover() { return isCover; }
    public void setCover(int isCover) { this.isCover = isCover; }
    public int getDataFormat() { return dataFormat; }
    public void setDataFormat(int dataFormat) { this.dataFormat = dataFormat; }
}
