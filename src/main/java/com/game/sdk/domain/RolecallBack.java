/*
 * Code and message passed to both onRoleListener callbacks.
 */
package com.game.sdk.domain;

public class RolecallBack {
    public int code;
    public String msg;
}
