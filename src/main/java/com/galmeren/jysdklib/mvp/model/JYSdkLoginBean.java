/*
 * Gson maps the login reply onto these fields by their exact JSON names, so renaming a field
 * breaks the mapping. Missing ints read as 0 and missing strings as null. A code of 0 is the
 * success test RegistPresenterImp applies before using data.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 登录（帐号、手机、注册、令牌）接口返回的 JSON
 */
public class JYSdkLoginBean {
    private int code;
    private String message;
    private String handback_data;
    /**
     * May be null when the reply carries no data object. RegistPresenterImp reads it only after
     * code is 0.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getHandback_data() {
        return handback_data;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oauth_token;
        private String access_token;
        private String user_id;
        private int is_real_name_auth;
        private int force_anti;
        private String user_name;
        private String nick_name;
        private String mobile_phone;

        public String getOauth_token() {
            return oauth_token;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getUser_id() {
            return user_id;
        }

        public int getIs_real_name_auth() {
            return is_real_name_auth;
        }

        public int getForce_anti() {
            return force_anti;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }
    }
}
