/*
 * Holds the role identity the game reports: id, name, level and server id, all as Strings.
 */
package com.galmeren.general.model;

/**
 * 角色参数；值默认为 ""，Cps 签名对每个值调用 toString()
 */
public class JYRoleParam {
    private String role_id = "";
    private String role_name = "";
    private String role_level = "";
    private String role_server_id = "";

    public String getRole_id() {
        return role_id;
    }

    /**
     * Setters store what they get, null included, which then replaces the "" default; JYPayParam
     * carries the same four fields plus a server name.
     */
    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_server_id() {
        return role_server_id;
    }

    public void setRole_server_id(String role_server_id) {
        this.role_server_id = role_server_id;
    }
}
