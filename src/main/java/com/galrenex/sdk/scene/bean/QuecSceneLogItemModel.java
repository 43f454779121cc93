package com.galrenex.sdk.scene.bean;

import java.util.List;

/**
 * One execution of a scene: when, how it ended (1 ok, 2 failed, 3 partial) and each action's
 * outcome.
 */
public class QuecSceneLogItemModel {
    private long executionId;
    private String sceneId;
    private String sceneName;
    private String sceneIcon;
    private long executionTime;
    private int executionResult;
    private List<ActionLog> actionList;

    public long getExecutionId() {
        return executionId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneIcon() {
        return sceneIcon;
    }

    public long getExecutionTime() {
        return executionTime;
    }

    public int getExecutionResult() {
        return executionResult;
    }

    public List<ActionLog> getActionList() {
        return actionList;
    }

    /**
     * One device action of an execution; result 1 ok, otherwise failed.
     */
    public static class ActionLog {
        private String deviceName;
        private String actionName;
        private int result;

        public String getDeviceName() {
            return deviceName;
        }

        public String getActionName() {
            return actionName;
        }

        public int getResult() {
            return result;
        }
    }
}
