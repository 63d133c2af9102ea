/*
 * Single-method callback that receives a NewPhoneLoginBean through call.
 */
package com.game.sdk.domain;

public interface NewPhoneLoginCallBack {
    void call(NewPhoneLoginBean bean);
}
