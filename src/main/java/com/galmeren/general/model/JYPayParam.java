/*
 * Holds the order and role values a game passes in when it pays; every field is a String, the
 * price included, so no number check happens here.
 */
package com.galmeren.general.model;

/**
 * 支付参数；值默认为 ""，Cps 签名对每个值调用 toString()
 */
public class JYPayParam {
    /**
     * access_token can be set but not read back through this class.
     */
    private String access_token = "";
    private String cp_order_sn = "";
    private String product_id = "";
    private String product_name = "";
    private String product_desc = "";
    /**
     * Kept as text exactly as the game gives it, so any format such as decimal places is up to the
     * caller and to the code that reads it.
     */
    private String product_price = "";
    private String extension = "";
    /**
     * The role fields repeat JYRoleParam's and add role_server_name, so a payment carries its role
     * with it.
     */
    private String role_id = "";
    private String role_name = "";
    private String role_level = "";
    private String role_server_id = "";
    private String role_server_name = "";

    /**
     * Setters store the argument as given, so passing null replaces the "" default with null.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getCp_order_sn() {
        return cp_order_sn;
    }

    public void setCp_order_sn(String cp_order_sn) {
        this.cp_order_sn = cp_order_sn;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getExtension() {
        return extension;
    }

    public String getRole_id() {
        return role_id;
    }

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

    public String getRole_server_name() {
        return role_server_name;
    }

    public void setRole_server_name(String role_server_name) {
        this.role_server_name = role_server_name;
    }
}
