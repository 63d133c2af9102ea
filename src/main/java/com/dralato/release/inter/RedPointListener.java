/*
 * Result of invokeRedPoint: a status code, a message and a long value.
 */
package com.dralato.release.inter;

public interface RedPointListener {
    void onResult(int code, String msg, long value);
}
