/*
 * Holds the account and the plain password entered for registration, with no setters.
 * RegistPresenterImp hashes the password itself before sending it.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 快速注册的帐号与明文密码
 */
public class JYSdkRegisterRequestData {
    private String account;
    private String password;

    public JYSdkRegisterRequestData(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
