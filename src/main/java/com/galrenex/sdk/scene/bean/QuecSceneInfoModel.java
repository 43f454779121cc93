/*
 * Carries one scene's id, display data and devices as a Serializable bean, so the whole scene can
 * be handed on together with its nested device and action models.
 */
package com.galrenex.sdk.scene.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Name, icon and devices with their actions of one scene; executeResult is the last run
 * (1 all ok, 2 all failed, 3 partial, 0 never run).
 */
public class QuecSceneInfoModel implements Serializable {
    private String sceneId;
    private String icon;
    private String name;
    private List<QuecMetaDataModel> metaDataList;
    /**
     * Stays 0 until set, which reads as never run; this class maps no other values and keeps
     * whatever it is given.
     */
    private int executeResult;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<QuecMetaDataModel> getMetaDataList() {
        return metaDataList;
    }

    public void setMetaDataList(List<QuecMetaDataModel> metaDataList) {
        this.metaDataList = metaDataList;
    }

    public int getExecuteResult() {
        return executeResult;
    }

    public void setExecuteResult(int executeResult) {
        this.executeResult = executeResult;
    }
}
