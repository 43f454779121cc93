package com.galrenex.business.scene.bean;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.sdk.scene.bean.QuecSceneActionModel;

/**
 * A writable TSL property of a device and the action currently set on it (null when none).
 */
public class SceneActionModel {
    private final ModelBasic modelBasic;
    private QuecSceneActionModel quecSceneActionModel;

    public SceneActionModel(ModelBasic modelBasic, QuecSceneActionModel quecSceneActionModel) {
        this.modelBasic = modelBasic;
        this.quecSceneActionModel = quecSceneActionModel;
    }

    public ModelBasic getModelBasic() {
        return modelBasic;
    }

    public QuecSceneActionModel getQuecSceneActionModel() {
        return quecSceneActionModel;
    }

    public void setQuecSceneActionModel(QuecSceneActionModel quecSceneActionModel) {
        this.quecSceneActionModel = quecSceneActionModel;
    }
}
