package com.galrenex.oem.config.common;

/**
 * A group of entries on the "me" page, shown under its title.
 */
public class QuecUserCenterMainModel {

    private String title;

    public QuecUserCenterMainModel() {
    }

    public QuecUserCenterMainModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
