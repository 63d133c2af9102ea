// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk;

public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {}
}
