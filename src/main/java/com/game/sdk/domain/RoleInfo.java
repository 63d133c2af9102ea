/*
 * Mutable holder for the game role data: role id, name, level, VIP, server id and server name.
 * Each field is a String, set and read through plain accessors, and toString renders all six on
 * one line for logging.
 */
package com.game.sdk.domain;

public class RoleInfo {
    private String roleID;
    private String roleName;
    /**
     * Kept as a String, so the level arrives and leaves as text, not as a number.
     */
    private String roleLevel;
    private String roleVIP;
    private String serverID;
    private String serverName;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Null fields print as null inside the quotes, e.g. roleID='null', because string
     * concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVIP='" + roleVIP + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
