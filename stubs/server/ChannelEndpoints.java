/*
 * Stand-in for the publisher's servers behind the channel layer (ZKChannelInterface), which can't be had
 * here: the agreement service, the publisher's login (the channel's code exchanged at the SDK's /token,
 * as the publisher's server does), its orders, the game's event reports, and the account
 * server's contact-phone requests. Users, SMS codes and contacts live in memory; every answer
 * comes from the request and that state.
 */
package server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChannelEndpoints {

    private static final Map<String, JSONObject> USERS_BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> CONTACTS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger(50000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private ChannelEndpoints() {
    }

    /** The publisher's price of a product; an order for it is charged this instead of the game's total_fee. */
    public static void setPrice(String productId, int realPrice) {
        PRICES.put(productId, realPrice);
    }

    /** The contact SMS code last sent to phone, or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    public static void register() {
        StubServer.register("/api/v1/agreement/get", request -> {
            if (request.optInt("game_id") == 0 || request.optString("sign").isEmpty()) {
                return new JSONObject().put("ret", 0).put("msg", "unknown game");
            }
            return new JSONObject().put("ret", 1).put("data", new JSONObject()
                    .put("show", true)
                    .put("main_title", "用户协议与隐私政策")
                    .put("main_content", "请阅读《用户协议》与《隐私政策》")
                    .put("agree_button", "同意")
                    .put("disagree_button", "不同意")
                    .put("confirm_content", "不同意将无法进入游戏")
                    .put("review_button", "再看看")
                    .put("exit_button", "退出游戏"));
        });
        StubServer.register("/channel/v1.0/login", request -> {
            if (!known(request)) {
                return StubServer.fail(400, "渠道信息不能为空");
            }
            JSONObject token = StubServer.call("/token", new JSONObject().put("authorize_code", request.optString("code")));
            if (token.optInt("code") != 200) {
                return StubServer.fail(401, "渠道登录校验失败");
            }
            JSONObject sdkUser = token.getJSONObject("data");
            return StubServer.ok(signIn(request, sdkUser.getString("user_id"), sdkUser.optString("user_name"),
                    sdkUser.getString("access_token")));
        });
        StubServer.register("/channel/v1.0/login_without_code", request -> {
            JSONObject channelData = new JSONObject(request.optString("channel_data", "{}"));
            String channelUser = channelData.optString("user_id");
            if (!known(request) || channelUser.isEmpty()) {
                return StubServer.fail(401, "渠道登录校验失败");
            }
            return StubServer.ok(signIn(request, request.optString("channel_id") + "_" + channelUser,
                    channelData.optString("account", channelUser), UUID.randomUUID().toString()));
        });
        StubServer.register("/channel/v1.0/order", request -> {
            JSONObject user = USERS_BY_TOKEN.get(request.optString("access_token"));
            int totalFee = request.optInt("total_fee");
            if (user == null) {
                return StubServer.fail(401, "登录信息失效");
            }
            if (totalFee <= 0 || request.optString("out_trade_no").isEmpty()) {
                return StubServer.fail(400, "订单信息不正确");
            }
            Integer price = PRICES.get(request.optString("product_id"));
            JSONObject order = new JSONObject()
                    .put("order_no", "FX" + SEQUENCE.incrementAndGet())
                    .put("callback_url", "https://event.sdkhost.example/channel/v1.0/notify")
                    .put("real_price", price != null ? price : totalFee);
            return StubServer.ok(order);
        });
        StubServer.register("/channel/v1.0/event", request -> known(request)
                ? StubServer.ok(new JSONObject().put("event", request.optString("event")))
                : StubServer.fail(400, "渠道信息不能为空"));
        StubServer.register("/contact/config", request -> {
            JSONObject user = USERS_BY_TOKEN.get(request.optString("access_token"));
            if (user == null) {
                return StubServer.fail(401, "登录信息失效");
            }
            return StubServer.ok(new JSONObject().put("show", CONTACTS.containsKey(user.getString("user_id")) ? 0 : 1));
        });
        StubServer.register("/contact/code", request -> {
            String phone = request.optString("phone");
            if (!phone.matches("1\\d{10}")) {
                return StubServer.fail(400, "手机号格式不正确");
            }
            SMS_CODES.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
            return StubServer.ok(null);
        });
        StubServer.register("/contact/register", request -> {
            JSONObject user = USERS_BY_TOKEN.get(request.optString("access_token"));
            if (user == null) {
                return StubServer.fail(401, "登录信息失效");
            }
            String phone = request.optString("contact_number");
            String code = SMS_CODES.get(phone);
            if (code == null || !code.equals(request.optString("verify_code"))) {
                return StubServer.fail(400, "验证码错误");
            }
            SMS_CODES.remove(phone);
            CONTACTS.put(user.getString("user_id"), phone);
            return StubServer.ok(null);
        });
    }

    private static boolean known(JSONObject request) {
        return !request.optString("game_id").isEmpty() && !request.optString("package_id").isEmpty()
                && !request.optString("channel_id").isEmpty();
    }

    /** The publisher's user (the SDK's own for a code, with its token), with the ids the game gets. */
    private static JSONObject signIn(JSONObject request, String userId, String name, String accessToken) throws Exception {
        JSONObject user = new JSONObject()
                .put("user_id", userId)
                .put("user_name", name)
                .put("access_token", accessToken)
                .put("cp_userID", request.optString("game_id") + "_" + userId)
                .put("cp_sessionID", UUID.randomUUID().toString());
        USERS_BY_TOKEN.put(accessToken, user);
        return user;
    }
}
