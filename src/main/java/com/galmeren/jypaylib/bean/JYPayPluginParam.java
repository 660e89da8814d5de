/*
 * Carries the order and role values for the payment plugin as Strings set one by one; no getters
 * appear here.
 */
package com.galmeren.jypaylib.bean;

/**
 * 下单时交给支付插件的订单参数
 */
public class JYPayPluginParam {
    /**
     * Fields start as null, unlike JYPayParam's "" defaults, so any value not set stays null.
     */
    private String access_token;
    private String cp_order_sn;
    private String product_id;
    private String product_name;
    /**
     * Price is text as given, with no number check.
     */
    private String product_price;
    private String product_desc;
    private String extension;
    private String role_id;
    private String role_level;
    private String role_name;
    private String role_server_id;
    private String role_server_name;

    /**
     * Each setter stores its argument as is; JYPayParam has the same twelve fields, so copying
     * takes one setter call per field.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCp_order_sn(String cp_order_sn) {
        this.cp_order_sn = cp_order_sn;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_server_id(String role_server_id) {
        this.role_server_id = role_server_id;
    }

    public void setRole_server_name(String role_server_name) {
        this.role_server_name = role_server_name;
    }
}
