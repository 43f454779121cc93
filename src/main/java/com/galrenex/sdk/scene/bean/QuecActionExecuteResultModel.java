package com.galrenex.sdk.scene.bean;

/**
 * Outcome of running the actions of a scene.
 */
public class QuecActionExecuteResultModel {
    private int successCount;
    private int failCount;

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }
}
