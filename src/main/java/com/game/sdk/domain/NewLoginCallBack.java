/*
 * Single-method callback that is handed a NewLoginBean login answer.
 */
package com.game.sdk.domain;

public interface NewLoginCallBack {
    void call(NewLoginBean bean);
}
