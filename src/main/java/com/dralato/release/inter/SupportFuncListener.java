/*
 * Answer of checkSupportFunc and invokeSupportFunc: a code, a message and whether the function is
 * supported.
 */
package com.dralato.release.inter;

public interface SupportFuncListener {
    void onResult(int code, String msg, boolean isSupport);
}
