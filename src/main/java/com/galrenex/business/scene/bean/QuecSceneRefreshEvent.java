package com.galrenex.business.scene.bean;

/**
 * Posted when a scene was created, changed or deleted: scene lists reload.
 */
public class QuecSceneRefreshEvent {
}
