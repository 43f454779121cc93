package com.galrenex.oem.config.common;

/**
 * One entry of the "me" page: its title (a string resource name) and, when it opens a device
 * panel, the panel id (0 for none) and router parameters.
 */
public class QuecUserCenterSubModel {

    private String title;
    private long panelId;
    private Params params = new Params();

    public QuecUserCenterSubModel() {
    }

    public QuecUserCenterSubModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getPanelId() {
        return panelId;
    }

    public Params getParams() {
        return params;
    }

    /** Router parameters of an entry. */
    public static class Params {
        private String routerName;

        public String getRouterName() {
            return routerName;
        }
    }
}
