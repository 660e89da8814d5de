/*
 * Carries login credentials through fluent setters that each return this, so a request can be
 * built in one chain, as GameSdkLogic does for token login.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 登录请求数据：帐号登录用 userName/passWord，令牌登录用 token/user_id
 */
public class JYSdkLoginRequestData {
    /**
     * Every field starts non-null, so an unset one is sent empty rather than as null.
     */
    private String userName = "";
    private String passWord = "";
    private String token = "";
    private String user_id = "";

    public String getUserName() {
        return userName;
    }

    public JYSdkLoginRequestData setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassWord() {
        return passWord;
    }

    public JYSdkLoginRequestData setPassWord(String passWord) {
        this.passWord = passWord;
        return this;
    }

    public String getToken() {
        return token;
    }

    public JYSdkLoginRequestData setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public JYSdkLoginRequestData setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
