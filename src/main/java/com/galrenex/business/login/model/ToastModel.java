package com.galrenex.business.login.model;

/**
 * A message for the screen: type 1/2 a message, 3 a wrong phone number, 4 a wrong e-mail, 5 a failure
 * from the cloud with its code and message.
 */
public class ToastModel {
    private int type;
    private int code;
    private String msg;

    public ToastModel() {
    }

    public ToastModel(int type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
