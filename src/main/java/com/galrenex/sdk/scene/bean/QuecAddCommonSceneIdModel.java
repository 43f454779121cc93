package com.galrenex.sdk.scene.bean;

import java.util.List;

/**
 * Scene ids whose common-scene mark was changed.
 */
public class QuecAddCommonSceneIdModel {
    private List<String> successList;

    public List<String> getSuccessList() {
        return successList;
    }
}
