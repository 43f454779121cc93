package com.galrenex.business.panel.bean;

import java.io.Serializable;

/**
 * A product's (or group's, or business) panel as the cloud describes it: the bundle of the
 * current UI version and the time stamp of its translations.
 */
public class DevicePanelModel implements Serializable {
    private String pk;
    private String dk;
    private String panelId;
    public String i18ntime;
    private ResultVersionInfoBean resultVersionInfo;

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

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getI18ntime() {
        return i18ntime;
    }

    public ResultVersionInfoBean getResultVersionInfo() {
        return resultVersionInfo;
    }

    public void setResultVersionInfo(ResultVersionInfoBean resultVersionInfo) {
        this.resultVersionInfo = resultVersionInfo;
    }

    /** The bundle of one UI version: download URL, md5 of the zip, version and UI id. */
    public static class ResultVersionInfoBean implements Serializable {
        private String url;
        private String filehash;
        private String uiver;
        private String uiid;
        private PanelSettings panelSettings;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFilehash() {
            return filehash;
        }

        public void setFilehash(String filehash) {
            this.filehash = filehash;
        }

        public String getUiver() {
            return uiver;
        }

        public void setUiver(String uiver) {
            this.uiver = uiver;
        }

        public String getUiid() {
            return uiid;
        }

        public void setUiid(String uiid) {
            this.uiid = uiid;
        }

        public PanelSettings getPanelSettings() {
            return panelSettings;
        }

        public void setPanelSettings(PanelSettings panelSettings) {
            this.panelSettings = panelSettings;
        }
    }

    /** Display settings of the panel, handed to its JavaScript as JSON. */
    public static class PanelSettings implements Serializable {
        private String theme;
        private String orientation;

        public String getTheme() {
            return theme;
        }

        public String getOrientation() {
            return orientation;
        }
    }
}
