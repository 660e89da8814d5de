/*
 * Gson target for a real-name check reply. Only code and the nested data fields are read, and ints
 * missing from the JSON stay 0.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 实名认证结果：{code, data:{real_name_auth, age}}
 */
public class JYSdkEditIdCheckBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nested object under data; getData returns null when the reply has no data key.
     */
    public static class DataBean {
        private int real_name_auth;
        private int age;

        public int getReal_name_auth() {
            return real_name_auth;
        }

        public int getAge() {
            return age;
        }
    }
}
