package com.game.sdk.bean;

/**
 * Common answer fields of the SDK server: code 0 is success, message the server text.
 */
public class BaseBean {
    public int code;
    public String message;

    public BaseBean() {
    }

    public BaseBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
