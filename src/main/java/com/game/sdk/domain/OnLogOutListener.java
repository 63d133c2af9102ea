/*
 * Logout outcome: onSuccess with no data, or onFail with a message.
 */
package com.game.sdk.domain;

public interface OnLogOutListener {
    void onSuccess();

    void onFail(String msg);
}
