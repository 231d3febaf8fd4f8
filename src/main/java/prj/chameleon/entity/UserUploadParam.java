/*
 * Mutable holder for one role report, passed through ChannelInterface.uploadUserData to the
 * adapter. Setters store values unchecked. partyName, balance, career_level and roleUpdateTime
 * have setters but no getters, so outside code sees them only through toString. Unset ints and
 * longs stay 0 and unset strings stay null.
 */
package prj.chameleon.entity;

/**
 * Role data the game reports (create, enter, level up, exit) for the channel and analytics.
 */
public class UserUploadParam {
    /**
     * Says which kind of report this is; the numeric values are chosen by the caller and are not
     * defined here.
     */
    private int actionType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * This and vipLevel are stored as given, with no range check.
     */
    private int roleLevel;
    private String partyName;
    private int vipLevel;
    private int balance;
    /**
     * The only snake_case field; its setter keeps the same spelling, setCareer_level.
     */
    private int career_level;
    /**
     * Held as a long; the unit, seconds or milliseconds, is whatever the caller stores, and
     * nothing here converts it.
     */
    private long roleCreateTime;
    private long roleUpdateTime;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCareer_level(int career_level) {
        this.career_level = career_level;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    /**
     * Covers every field, including the four with no getter, and a null string prints as "null".
     */
    @Override
    public String toString() {
        return "UserUploadParam{actionType=" + actionType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", partyName=" + partyName + ", vipLevel=" + vipLevel + ", balance=" + balance
                + ", career_level=" + career_level + ", roleCreateTime=" + roleCreateTime
                + ", roleUpdateTime=" + roleUpdateTime + "}";
    }
}
