/*
 * Holds a user's id, name, nickname and phone as plain Strings.
 */
package com.galmeren.jypublictoolslib.bean;

/**
 * A logged-in user (also the last login user kept by LocalDataStore).
 */
public class UserData {

    /**
     * Fields start null; LogPresenterImp copies all four into its log params when a UserData is
     * given, null values included.
     */
    private String user_id;
    private String user_name;
    private String nick_name;
    private String mobile_phone;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }
}
