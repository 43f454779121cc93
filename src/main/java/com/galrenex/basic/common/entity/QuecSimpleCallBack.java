package com.galrenex.basic.common.entity;

/**
 * Receives the result of an asynchronous call whose data type does not matter to the caller.
 */
public interface QuecSimpleCallBack {
    void onResult(QuecResult result);
}
