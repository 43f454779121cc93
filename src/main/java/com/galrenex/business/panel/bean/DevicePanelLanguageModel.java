package com.galrenex.business.panel.bean;

import java.io.Serializable;

/**
 * A panel's translations (JSON text) for the app language, with their time stamp.
 */
public class DevicePanelLanguageModel implements Serializable {
    private String pk;
    private String i18n;
    private String i18ntime;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public String getI18ntime() {
        return i18ntime;
    }

    public void setI18ntime(String i18ntime) {
        this.i18ntime = i18ntime;
    }
}
