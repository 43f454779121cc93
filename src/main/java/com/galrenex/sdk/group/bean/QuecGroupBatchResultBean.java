/*
 * Holds the per-group entries of one batch operation, split into a success list and a failure
 * list. Both start empty, so the getters return null only after a setter stores null.
 */
package com.galrenex.sdk.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Result of a batch group operation: the groups it succeeded and failed on. */
public class QuecGroupBatchResultBean implements Serializable {
    private List<QuecGroupBatchInfoBean> successList = new ArrayList<>();
    private List<QuecGroupBatchInfoBean> failureList = new ArrayList<>();

    public List<QuecGroupBatchInfoBean> getSuccessList() { return successList; }
    /**
     * The setters store the given list itself, and the getters return the stored list, not a copy.
     */
    public void setSuccessList(List<QuecGroupBatchInfoBean> successList) { this.successList = successList; }
    public List<QuecGroupBatchInfoBean> getFailureList() { return failureList; }
    public void setFailureList(List<QuecGroupBatchInfoBean> failureList) { this.failureList = failureList; }
}
