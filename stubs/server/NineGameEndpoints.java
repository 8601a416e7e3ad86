/*
 * Stand-in for the SDK servers' 9game (UC) channel side, which can't be had here: install activation,
 * sign-in with a 9game session id (checked with the channel, here UCGameSdk.accountOf, as the server
 * would check it with 9game's server) and the orders for 9game's pay, whose payload the channel SDK's
 * pay takes. Players, tokens and orders live in memory; orders stay unpaid.
 */
package server;

import com.galratro.core.utils.EncryptUtil;

import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NineGameEndpoints {

    /** The key this server and 9game's sign the pay payload with. */
    private static final String PAY_KEY = "ninegame-pay-key";

    private static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> USER_IDS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger(50000);

    private NineGameEndpoints() {
    }

    public static void register() {
        StubServer.register("/user/v2.0/activate", request -> {
            if (request.optString("app_id").isEmpty() || !"active".equals(request.optString("action_type"))) {
                return StubServer.fail(400, "激活参数错误");
            }
            boolean first = ACTIVATED.add(request.optString("app_id") + "|" + request.optString("clientid"));
            return StubServer.ok(new JSONObject().put("first_active", first ? 1 : 0));
        });
        StubServer.register("/user/v2.0/login", request -> {
            JSONObject authInfo = request.optJSONObject("auth_info");
            String ucAccount = authInfo == null ? null : UCGameSdk.accountOf(authInfo.optString("token"));
            if (!"jyGame".equals(request.optString("auth_type")) || ucAccount == null) {
                return StubServer.fail(401, "9游登录验证失败");
            }
            String userId = USER_IDS.computeIfAbsent(ucAccount, a -> String.valueOf(SEQUENCE.incrementAndGet()));
            String accessToken = UUID.randomUUID().toString().replace("-", "");
            ACCESS_TOKENS.put(accessToken, ucAccount);
            return StubServer.ok(new JSONObject().put("user_id", userId).put("user_account", "9g_" + ucAccount)
                    .put("access_token", accessToken)
                    .put("authorize_code", UUID.randomUUID().toString().replace("-", "")));
        });
        StubServer.register("/pay/v2.0/order", request -> {
            String ucAccount = ACCESS_TOKENS.get(request.optString("access_token"));
            if (ucAccount == null) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            int totalCharge = request.optInt("total_charge");
            if (totalCharge <= 0 || request.optString("out_trade_no").isEmpty()) {
                return StubServer.fail(400, "订单参数错误");
            }
            String orderNo = "ZK9" + SEQUENCE.incrementAndGet();
            JSONObject payload = new JSONObject()
                    .put("accountId", ucAccount)
                    .put("amount", String.format(Locale.US, "%.2f", totalCharge / 100.0))
                    .put("callbackInfo", request.optString("out_trade_no"))
                    .put("cpOrderId", orderNo)
                    .put("notifyUrl", "https://payapi.sdkhost.example/pay/v2.0/notify/9game");
            String signed = "accountId=" + payload.get("accountId") + "amount=" + payload.get("amount")
                    + "callbackInfo=" + payload.get("callbackInfo") + "cpOrderId=" + orderNo
                    + "notifyUrl=" + payload.get("notifyUrl") + PAY_KEY;
            payload.put("signType", "MD5").put("sign", EncryptUtil.md5(signed));
            return StubServer.ok(new JSONObject().put("order_no", orderNo).put("payload", payload.toString()));
        });
    }
}
