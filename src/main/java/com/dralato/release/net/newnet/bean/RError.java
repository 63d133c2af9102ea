package com.dralato.release.net.newnet.bean;

/**
 * A failed request: the HTTP or server code (-1 when no answer came) and its message.
 */
public class RError {
    public final int code;
    public final String msg;

    public RError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + "-" + msg;
    }
}
