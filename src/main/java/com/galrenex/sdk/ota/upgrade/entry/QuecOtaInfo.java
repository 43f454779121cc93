package com.galrenex.sdk.ota.upgrade.entry;

import java.io.Serializable;
import java.util.List;

/**
 * An OTA plan the cloud offers a device: the plan, what it says of the new version, the device's
 * upgrade status, and the components to upgrade with their files.
 */
public class QuecOtaInfo implements Serializable {
    private String productKey;
    private String deviceKey;
    private long planId;
    private String planName;
    private String upgradeVersionInfo;
    private int deviceStatus;
    private List<ComVer> comVerList;

    public String getProductKey() { return productKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public String getDeviceKey() { return deviceKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public long getPlanId() { return planId; }
    public void setPlanId(long planId) { this.planId = planId; }
    public String getPlanName() { return planName; }
    public void setPlanName(String planName) { this.planName = planName; }
    public String getUpgradeVersionInfo() { return upgradeVersionInfo; }
    public void setUpgradeVersionInfo(String upgradeVersionInfo) { this.upgradeVersionInfo = upgradeVersionInfo; }
    public int getDeviceStatus() { return deviceStatus; }
    public void setDeviceStatus(int deviceStatus) { this.deviceStatus = deviceStatus; }
    public List<ComVer> getComVerList() { return comVerList; }
    public void setComVerList(List<ComVer> comVerList) { this.comVerList = comVerList; }

    /** One component of the device (module or MCU) and the version the plan brings it to. */
    public static class ComVer implements Serializable {
        private int comType;
        private String comNo;
        private String tver;
        private int sort;
        private List<File> fileList;

        public int getComType() { return comType; }
        public void setComType(int comType) { this.comType = comType; }
        public String getComNo() { return comNo; }
        public void setComNo(String comNo) { this.comNo = comNo; }
        /** The target version. */
        public String getTver() { return tver; }
        public void setTver(String tver) { this.tver = tver; }
        /** The order of this component among the plan's components. */
        public int getSort() { return sort; }
        public void setSort(int sort) { this.sort = sort; }
        public List<File> getFileList() { return fileList; }
        public void setFileList(List<File> fileList) { this.fileList = fileList; }
    }

    /** A file of a component: where to download it, its size and SHA-256, and where it was saved. */
    public static class File implements Serializable {
        private String fileName;
        private String filePath;
        private long fileSize;
        private String fileSha256;
        private String localPath;

        public String getFileName() { return fileName; }
        public void setFileName(String fileName) { this.fileName = fileName; }
        public String getFilePath() { return filePath; }
        public void setFilePath(String filePath) { this.filePath = filePath; }
        public long getFileSize() { return fileSize; }
        public void setFileSize(long fileSize) { this.fileSize = fileSize; }
        public String getFileSha256() { return fileSha256; }
        public void setFileSha256(String fileSha256) { this.fileSha256 = fileSha256; }
        public String getLocalPath() { return localPath; }
        public void setLocalPath(String localPath) { this.localPath = localPath; }
    }
}
