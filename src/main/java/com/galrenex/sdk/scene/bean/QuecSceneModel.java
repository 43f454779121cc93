package com.galrenex.sdk.scene.bean;

import java.io.Serializable;

/**
 * One scene of a family: its info and whether it is a common (home page) scene.
 */
public class QuecSceneModel implements Serializable {
    private String fid;
    private Boolean isCommon;
    private QuecSceneInfoModel sceneInfo;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public Boolean isIsCommon() {
        return isCommon != null && isCommon;
    }

    public void setIsCommon(Boolean isCommon) {
        this.isCommon = isCommon;
    }

    public QuecSceneInfoModel getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(QuecSceneInfoModel sceneInfo) {
        this.sceneInfo = sceneInfo;
    }
}
