/*
 * Carries one execution for SceneLogAdapter. The constructor sets every field except open, which
 * starts false and is the only field with a setter.
 */
package com.galrenex.business.scene.bean;

import com.galrenex.sdk.scene.bean.QuecSceneLogItemModel;

import java.util.List;

/**
 * One row of the scene log: an execution with its date, time, result (1 ok, 2 failed, 3 partial)
 * and, when open, its action outcomes.
 */
public class SceneLogData {
    private long executionId;
    private String date;
    private String heading;
    private String sceneName;
    private String time;
    /**
     * Read by SceneLogAdapter, which treats any value other than 1 or 3 as failure.
     */
    private int resultType;
    /**
     * May be null; the adapter then shows no action rows even when the row is open.
     */
    private List<QuecSceneLogItemModel.ActionLog> list;
    private boolean open;

    public SceneLogData(long executionId, String date, String heading, String sceneName, String time,
                        int resultType, List<QuecSceneLogItemModel.ActionLog> list) {
        this.executionId = executionId;
        this.date = date;
        this.heading = heading;
        this.sceneName = sceneName;
        this.time = time;
        this.resultType = resultType;
        this.list = list;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getDate() {
        return date;
    }

    public String getHeading() {
        return heading;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getTime() {
        return time;
    }

    public int getResultType() {
        return resultType;
    }

    public List<QuecSceneLogItemModel.ActionLog> getList() {
        return list;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Changing this alone does not redraw the row; the adapter reads it only when the row is
     * bound.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }
}
