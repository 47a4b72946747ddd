/*
 * Role data set by the game and passed unchanged through MelreDorUser.submitExtraData to the user
 * plugin; it has setters only and checks nothing.
 */
package com.melredor.sdk;

/**
 * 上报给渠道的角色数据
 */
public class MLUserExtraData {
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Text here, while MLPayParams keeps roleLevel as an int.
     */
    private String roleLevel;
    /**
     * Role creation time held as text; no format is enforced.
     */
    private String roleCTime;
    private int moneyNum;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
