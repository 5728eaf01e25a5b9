package com.fenrovan.onispos.entity;

/**
 * Body of every server reply: whether it succeeded, a message for the user and the value.
 */
public class ResponseData {
    private boolean success;
    private String message;
    private Object value;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
