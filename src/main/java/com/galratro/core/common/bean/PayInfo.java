/*
 * Holds one pay request's fields, which a game fills through setters. UnionSDK.pay passes it to
 * PayManager.createOrder and then puts it in the pay screen's intent beside the pay URL.
 * Serializable is what lets it travel as that intent extra. Each getter and setter reads or writes
 * its field unchanged.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {

    /**
     * Pinned so a serialized copy still reads back after compatible changes, such as added fields,
     * under Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private String order_no;
    /**
     * Also returned by getOutTradeNo, so setting it here feeds both getters.
     */
    private String out_trade_no;
    /**
     * Int fields stay 0 and String fields stay null when never set; the class checks no value or
     * range.
     */
    private int total_charge;
    private String access_token;
    private String async_callback_url;
    private String product_id;
    private String product_name;
    private String product_desc;
    private int product_amount;
    private int rate;
    private String server_id;
    private String role_id;
    private String role_name;
    private String extend;
    private String currency_code;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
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

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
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

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    /** Same value as getOut_trade_no; both spellings are read. */
    public String getOutTradeNo() {
        return out_trade_no;
    }
}
