/*
 * Gson target with two string fields; a key missing from the JSON leaves its getter returning
 * null.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 用户中心修改密码成功后页面传回的 JSON：{username, password}
 */
public class JYSdkEditPassBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
