/*
 * Stand-in for the 9game (UC) channel SDK's cn.gundam.sdk.shell.open.OrderInfo: the order that a pay
 * call created (the SDK reports the order, not whether it was paid).
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {

    private final String orderId;
    private final float orderAmount;
    private final int payWay;
    private final String payWayName;

    public OrderInfo(String orderId, float orderAmount, int payWay, String payWayName) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.payWay = payWay;
        this.payWayName = payWayName;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
