/*
 * Mutable holder for one completed payment. It is filled field by field through setters, with no
 * checks on the values.
 */
package com.welrilio.media.bean;

/**
 * A completed payment as reported to the media.
 */
public class MediaPayInfo {

    private String order_no;
    private String product_name;
    private String product_id;
    private int product_amount;
    private int pay_type;
    /**
     * The charge is a plain int sent beside currency_code. No unit or scale is applied here.
     */
    private int total_charge;
    private String currency_code;

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }
}
