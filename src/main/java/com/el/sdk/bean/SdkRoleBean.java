/*
 * Mutable role record the game fills before it reports a role. Of all its fields, SDKupRoleInfo
 * reads only type, and only for its log line when the report is not accepted. Numeric fields
 * default to 0 and String fields to null until they are set.
 */
package com.el.sdk.bean;

/**
 * 角色信息，上报类型：1.登录后进入游戏,2.创建角色,3.其他更新
 */
public class SdkRoleBean {
    private int type;
    private String role_id;
    private int role_level;
    private String server_id;
    private String server_name;
    private String role_name;
    private String party_name;
    /**
     * power and last_login_time have setters but no getters, so other code can reach them only
     * through reflection or serialisation.
     */
    private int power;
    private int last_login_time;
    private int role_vip;
    /**
     * role_balence is text, unlike role_vip and role_level, so no numeric range applies to it.
     */
    private String role_balence;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setLast_login_time(int last_login_time) {
        this.last_login_time = last_login_time;
    }

    public int getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }

    public String getRole_balence() {
        return role_balence;
    }

    public void setRole_balence(String role_balence) {
        this.role_balence = role_balence;
    }
}
