/*
 * Builds a plugin object from a class name through reflection, turning every failure into null.
 */
package com.galmeren.jygeneralimp.tools;

import com.galmeren.jypublictoolslib.utils.LogUtil;

/**
 * 按类名创建插件
 */
public class JYFactory {

    /**
     * 用无参构造创建 className 的实例；类不存在或无法创建时返回 null
     */
    public static Object newPluginNoParam(String className) {
        try {
            // Needs a no-arg constructor the caller may access; otherwise the exception is caught
            // and null returned.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            LogUtil.d("JYFactory: can't build plugin \"" + className + "\": " + e);
            return null;
        }
    }
}
