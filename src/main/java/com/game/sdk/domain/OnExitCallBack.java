/*
 * Reports through one boolean whether the exit step succeeded.
 */
package com.game.sdk.domain;

public interface OnExitCallBack {
    void exit(boolean exitSuccess);
}
