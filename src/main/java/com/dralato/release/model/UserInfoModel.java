package com.dralato.release.model;

/**
 * The logged-in user of this platform: id is the user id, sessionId the token the game server
 * validates, pid the platform id.
 */
public class UserInfoModel {
    public String id;
    public String sessionId;
    public String pid;
    public String appId;
}
