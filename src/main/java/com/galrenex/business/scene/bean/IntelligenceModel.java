package com.galrenex.business.scene.bean;

/**
 * One tab of the intelligence page.
 */
public class IntelligenceModel {
    private final String title;

    public IntelligenceModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
