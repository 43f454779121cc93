package com.galrenex.basic.common.entity;

/**
 * Receives the typed result of an asynchronous call.
 */
public interface QuecCallback<T> {
    void onResult(QuecResult<T> result);
}
