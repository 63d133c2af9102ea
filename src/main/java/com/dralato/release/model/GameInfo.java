/*
 * Holds the role data the game fills in and hands to the SDK's role calls (createRole,
 * setGameInfo, levelUpdate, pay, logout and exit). Every field is a string, so numbers such as
 * level, power or balance are neither checked nor converted here. rolePower, balance,
 * levelChangeTime and partyName can be set but have no getter, so outside this class only toString
 * shows them.
 */
package com.dralato.release.model;

/**
 * The player's role as the game reports it.
 */
public class GameInfo {
    private String roleId;
    /**
     * Text, not a number: a value such as "010" is kept exactly as the game sets it.
     */
    private String roleLevel;
    private String roleName;
    private String zoneId;
    private String serverId;
    private String zoneName;
    private String vipLevel;
    private String rolePower;
    private String balance;
    /**
     * Kept in whatever format the game uses; nothing here parses it.
     */
    private String createTime;
    private String levelChangeTime;
    private String partyName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLevelChangeTime(String levelChangeTime) {
        this.levelChangeTime = levelChangeTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Joins every field, including the set-only ones, into one log line; unset fields print as
     * null.
     */
    @Override
    public String toString() {
        return "GameInfo{roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", zoneId=" + zoneId + ", serverId=" + serverId + ", zoneName=" + zoneName
                + ", vipLevel=" + vipLevel + ", rolePower=" + rolePower + ", balance=" + balance
                + ", createTime=" + createTime + ", levelChangeTime=" + levelChangeTime
                + ", partyName=" + partyName + "}";
    }
}
