/*
 * Stand-in for the SDK's pay server and the publisher's pay-event server, which can't be had here:
 * creating an order for a signed-in player (keeping the game's extend, amount, rate and currency with it),
 * starting its payment by a pay type (answering the address the pay app or page would open), and the order
 * state query /event/v1.0/pay. Orders live in memory and stay
 * unpaid: nothing here takes money, only a test's own call to pay(orderNo) marks an order paid. While a
 * test has set requireRealName, a player without a real name on record gets no order (need_certify).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayEndpoints {

    static final class Order {
        String userId;
        String payType = "";
        boolean paid;
        JSONObject fields;
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger(1000);

    private static volatile boolean realNameRequired;

    private PayEndpoints() {
    }

    /** For tests: orders only for players with a real name on record (the anti-addiction rule). */
    public static void requireRealName(boolean required) {
        realNameRequired = required;
    }

    /** For tests: the player paid orderNo. */
    public static void pay(String orderNo) {
        ORDERS.get(orderNo).paid = true;
    }

    /** For tests: the pay type the order's payment was started with ("" before). */
    public static String payType(String orderNo) {
        return ORDERS.get(orderNo).payType;
    }

    /** For tests: what the game passed on with the order (extend, product_amount, rate, currency_code). */
    public static JSONObject fields(String orderNo) {
        return ORDERS.get(orderNo).fields;
    }

    public static void register() {
        StubServer.register("/pay/v1.0/order", request -> {
            String userId = AccountEndpoints.userOf(request.optString("access_token"));
            if (userId == null) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            if (request.optInt("total_charge") <= 0 || request.optString("out_trade_no").isEmpty()) {
                return StubServer.fail(400, "订单参数错误");
            }
            if (realNameRequired && !AccountEndpoints.certified(request.optString("access_token"))) {
                return StubServer.ok(new JSONObject().put("need_certify", true));
            }
            Order order = new Order();
            order.userId = userId;
            order.fields = new JSONObject().put("extend", request.optString("extend"))
                    .put("product_amount", request.optInt("product_amount")).put("rate", request.optInt("rate"))
                    .put("currency_code", request.optString("currency_code"));
            String orderNo = "ZK" + SEQUENCE.incrementAndGet();
            ORDERS.put(orderNo, order);
            return StubServer.ok(new JSONObject().put("order_no", orderNo)
                    .put("pay_url", "https://pay.sdkhost.example/cashier?order_no=" + orderNo));
        });
        StubServer.register("/pay/v1.0/payment", request -> {
            String orderNo = request.optString("order_no");
            Order order = ORDERS.get(orderNo);
            if (order == null || !order.userId.equals(AccountEndpoints.userOf(request.optString("access_token")))) {
                return StubServer.fail(404, "订单不存在");
            }
            if (order.paid) {
                return StubServer.fail(400, "订单已支付");
            }
            String payType = request.optString("pay_type");
            if (!payType.matches("alipay|wechat|paypal")) {
                return StubServer.fail(400, "不支持的支付方式");
            }
            order.payType = payType;
            return StubServer.ok(new JSONObject()
                    .put("pay_url", "https://pay.sdkhost.example/" + payType + "?order_no=" + orderNo));
        });
        StubServer.register("/event/v1.0/pay", request -> {
            JSONObject states = new JSONObject();
            JSONArray orderNos = request.optJSONArray("order_no_l");
            for (int i = 0; orderNos != null && i < orderNos.length(); i++) {
                Order order = ORDERS.get(orderNos.getString(i));
                states.put(orderNos.getString(i), order != null && order.paid ? 1 : 0);
            }
            return new JSONObject().put("state", 1).put("data", states);
        });
    }
}
