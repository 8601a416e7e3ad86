/*
 * Carries the details of one payment: order and out-trade numbers, amount, access token, callback
 * address, product, server and role, pay type and voucher. Each of the thirteen fields has a
 * setter, but only order_no, access_token, pay_type and voucher_id have getters; the other nine
 * can be written here but not read back through this class.
 */
package com.galratro.core.common.bean;

public class PayInfoV2 {

    private String order_no;
    private String out_trade_no;
    /**
     * A primitive int, so an amount never set reads as 0 rather than null, unlike every other
     * field.
     */
    private int total_charge;
    private String access_token;
    private String callback_url;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String server_id;
    private String role_id;
    private String role_name;
    private String pay_type;
    /**
     * Stays null until setVoucher_id is called; no method here checks it.
     */
    private String voucher_id;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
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

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }

}
