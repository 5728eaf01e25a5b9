package com.fenrovan.onispos.entity;

/**
 * One reply as a screen receives it: the HTTP code, the body (a ResponseData) or error text, the
 * reason or failure message, and the request url recorded by sendRequest.
 */
public class ResponseEntity {
    private int responseCode;
    private Object value;
    private String message;
    private String url;

    public ResponseEntity(int responseCode, Object value, String message, String url) {
        this.responseCode = responseCode;
        this.value = value;
        this.message = message;
        this.url = url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Object getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
