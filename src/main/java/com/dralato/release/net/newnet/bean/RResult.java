/*
 * Immutable success answer built by YYHttp, which creates it only when code is 0. data is the raw
 * text of the data field, left for the caller to parse, as GetNewToken does.
 */
package com.dralato.release.net.newnet.bean;

/**
 * A server answer {"code":..,"msg":..,"data":..}; data is kept as text.
 */
public class RResult {
    private final int code;
    private final String msg;
    private final String data;

    public RResult(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
