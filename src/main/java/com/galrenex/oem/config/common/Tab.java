package com.galrenex.oem.config.common;

/**
 * One bottom tab of the main screen: its title (a string resource name), icons (mipmap names),
 * key, and the panel it shows (-1 for none).
 */
public class Tab {

    private String title;
    private String i18nKey = "";
    private String normalUrl = "";
    private String selectUrl = "";
    private String tabKey = "";
    private long bizPanelId = -1L;

    public Tab() {
    }

    public Tab(String title, String tabKey, String normalUrl, String selectUrl) {
        this.title = title;
        this.tabKey = tabKey;
        this.normalUrl = normalUrl;
        this.selectUrl = selectUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getI18nKey() {
        return i18nKey;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public String getSelectUrl() {
        return selectUrl;
    }

    public String getTabKey() {
        return tabKey;
    }

    public long getBizPanelId() {
        return bizPanelId;
    }
}
