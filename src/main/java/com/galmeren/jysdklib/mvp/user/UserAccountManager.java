/*
 * Does the account bookkeeping after a login reply. parseSuccessLogin stores credentials and the
 * last login user in LocalDataStore. exit only clears the login flag and token in JYSDKConfig and
 * leaves saved accounts in place.
 */
package com.galmeren.jysdklib.mvp.user;

import android.content.Context;
import android.text.TextUtils;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;

/**
 * 登录成功后保存帐号；登录失败时退出当前登录状态
 */
public class UserAccountManager {
    private static UserAccountManager instance;

    public static synchronized UserAccountManager getInstance() {
        if (instance == null) {
            instance = new UserAccountManager();
        }
        return instance;
    }

    /**
     * 保存登录成功的帐号：帐号密码存入已保存帐号（只存登录成功的那个帐号），并记为上一次登录的用户
     */
    public static void parseSuccessLogin(Context context, JYSdkLoginBean loginBean, String userName, String password, boolean isAutoLogin) {
        JYSdkLoginBean.DataBean data = loginBean.getData();
        // Saves only when both values are non-empty and userName equals the server's user_name.
        // equals is case-sensitive, so registering as player01 while the reply says Player01 saves
        // nothing.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && userName.equals(data.getUser_name())) {
            LocalDataStore.addLocalUser(userName, password);
        }
        // The last login user is replaced on every call, even when the credentials were not saved;
        // GameSdkLogic.login reads it back for token login.
        UserData userData = new UserData();
        userData.setUser_id(data.getUser_id());
        userData.setUser_name(data.getUser_name());
        userData.setNick_name(data.getNick_name());
        userData.setMobile_phone(data.getMobile_phone());
        LocalDataStore.setLastLoginUser(userData);
    }

    public void exit() {
        JYSDKConfig.IS_LOGIN = false;
        JYSDKConfig.Token = "";
    }
}
