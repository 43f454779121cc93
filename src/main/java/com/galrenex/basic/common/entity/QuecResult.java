/*
 * Wraps a call's outcome as a success flag, typed data, code, message and sub-code, plus an
 * optional throwable. Constructors that take only a flag or a throwable fill in the code.
 * newErrorInstance and toSimpleResult copy an outcome into a differently typed result and carry
 * the throwable across.
 */
package com.galrenex.basic.common.entity;

import java.io.Serializable;

/**
 * The result of an SDK or cloud call: success flag, data, code and message.
 */
public class QuecResult<T> implements Serializable {

    /**
     * Two-argument construction uses this as the code on success, and successCode accepts it
     * alongside 0.
     */
    public static final int CODE_SUCCESS = 200;

    private boolean success;
    private T data;
    private int code;
    private String msg;
    private int subCode;
    /**
     * Transient, so a serialized and restored result has a null throwable while code and msg
     * survive.
     */
    private transient Throwable throwable;

    public QuecResult() {
    }

    public QuecResult(boolean success, T data) {
        // Success gives code 200 and failure gives -1, with msg null in both cases.
        this(success, data, success ? CODE_SUCCESS : -1, null);
    }

    public QuecResult(boolean success, T data, int code) {
        this(success, data, code, null);
    }

    public QuecResult(boolean success, T data, int code, String msg) {
        this.success = success;
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    /**
     * Only this constructor sets subCode directly, and the shorter constructors leave it at 0.
     */
    public QuecResult(boolean success, T data, int code, String msg, int subCode) {
        this(success, data, code, msg);
        this.subCode = subCode;
    }

    /**
     * Starts with code -1 and the throwable's message. A QuecError replaces code and subCode, so
     * QuecError(500, "x") gives code 500 and subCode -1, which is that class's default.
     */
    public QuecResult(Throwable throwable) {
        this(false, null, -1, throwable == null ? null : throwable.getMessage());
        this.throwable = throwable;
        if (throwable instanceof QuecError) {
            this.code = ((QuecError) throwable).getCode();
            this.subCode = ((QuecError) throwable).getSubCode();
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** True when the call succeeded with the success code. */
    public boolean successCode() {
        // success with code 0 counts, while success with code 201 or a failure with 200 does not.
        return success && (code == CODE_SUCCESS || code == 0);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSubCode() {
        return subCode;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /** The same failure, typed for another callback. */
    public <R> QuecResult<R> newErrorInstance() {
        // The data is dropped and success is always false, even when this result succeeded.
        QuecResult<R> r = new QuecResult<>(false, null, code, msg, subCode);
        r.throwable = throwable;
        return r;
    }

    /** The same outcome without the typed data. */
    public QuecResult<Object> toSimpleResult() {
        // Keeps the data reference, now typed as Object.
        QuecResult<Object> r = new QuecResult<>(success, data, code, msg, subCode);
        r.throwable = throwable;
        return r;
    }

    @Override
    public String toString() {
        // Leaves out subCode and the throwable.
        return "QuecResult{success=" + success + ", code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
