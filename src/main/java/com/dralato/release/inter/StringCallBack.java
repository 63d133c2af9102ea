/*
 * Text result with a failure message; RealInfoHand.change answers through it.
 */
package com.dralato.release.inter;

public interface StringCallBack {
    void onSuccess(String result);

    void onFail(String msg);
}
