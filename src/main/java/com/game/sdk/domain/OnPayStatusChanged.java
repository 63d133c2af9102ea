/*
 * Receives a PayResult; its resultCode values are listed in PayResult.
 */
package com.game.sdk.domain;

public interface OnPayStatusChanged {
    void onPayStatusChanged(PayResult payResult);
}
