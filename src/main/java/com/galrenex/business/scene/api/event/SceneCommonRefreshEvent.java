package com.galrenex.business.scene.api.event;

/**
 * Posted when the set of common scenes may have changed.
 */
public class SceneCommonRefreshEvent {
}
