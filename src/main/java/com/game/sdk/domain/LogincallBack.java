/*
 * Serializable login result handed to OnLoginListener.loginSuccess: cpToken and userId.
 */
package com.game.sdk.domain;

import java.io.Serializable;

public class LogincallBack implements Serializable {
    public String cpToken;
    public String userId;
}
