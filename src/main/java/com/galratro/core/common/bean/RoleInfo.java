/*
 * Describes one game role: its type, id, name, level, role_cts, server, zone, group, game coin and
 * VIP level. Name, level, role_cts, server id and server name have getters; type, zone, group,
 * game coin and VIP level are write-only here, and the id is read through getRoleID rather than a
 * getRole_id_s.
 */
package com.galratro.core.common.bean;

public class RoleInfo {

    private int type;
    private String role_id_s;
    private String roleName;
    private int roleLevel;
    private long role_cts;
    private long serverID;
    private String serverName;
    private String server_zone;
    private String groupName;
    /**
     * gameCoin and vipLevel are kept as Strings, unlike the numeric roleLevel, so no arithmetic or
     * range check applies to them here.
     */
    private String gameCoin;
    private String vipLevel;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Its value is read back only by getRoleID.
     */
    public void setRole_id_s(String role_id_s) {
        this.role_id_s = role_id_s;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRole_cts() {
        return role_cts;
    }

    public void setRole_cts(long role_cts) {
        this.role_cts = role_cts;
    }

    public long getServerID() {
        return serverID;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServer_zone(String server_zone) {
        this.server_zone = server_zone;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /** The role id given through setRole_id_s. */
    public String getRoleID() {
        return role_id_s;
    }
}
