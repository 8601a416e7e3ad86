/*
 * Plain holder for one game order, with setters that do no checks. ZKEventAnalysisCenter.Buy
 * copies every field into the order request under the same key names. ThirdPluginManager.pay
 * copies the order number, product, coin and total_fee into the media pay report. Unset strings go
 * out as null and unset ints as 0.
 */
package com.zk.chameleon.channel;

/**
 * The game's order as sent to the publisher's order request.
 */
public class ZKAgentPayInfo {

    /**
     * The game's own order number; the media report passes it on as its order number.
     */
    private String out_trade_no;
    private String role_id;
    private String role_name;
    private String server_id;
    private String server_name;
    private String product_id;
    /**
     * Sent as coin; the media report uses it as the product amount.
     */
    private int coin;
    /**
     * Sent as total_fee; the media report uses it as the total charge, labelled CNY.
     */
    private int total_fee;
    private String notify_url;
    private String extend;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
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

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        // Prints every field for logs, including role name and notify_url; null strings print as
        // null inside the quotes.
        return "ZKAgentPayInfo{out_trade_no='" + out_trade_no + "', role_id='" + role_id + "', role_name='" + role_name
                + "', server_id='" + server_id + "', server_name='" + server_name + "', product_id='" + product_id
                + "', coin=" + coin + ", total_fee=" + total_fee + ", notify_url='" + notify_url + "', extend='" + extend + "'}";
    }
}
