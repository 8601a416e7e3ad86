/*
 * Stand-in for the SDK's account server (userapi), which can't be had here: the SDK's init settings,
 * quick registration, login by password, by saved login token, by phone and SMS code and by WeChat code,
 * SMS codes, phone binding, passwords, real name, the user centre, role reports, and the /token exchange
 * of an authorize code that the H5 bridge (HonorJsInterface) makes. Accounts, codes and tokens live in
 * memory; every answer comes from the request and that state. Notice events (/event/v1.0/report) are
 * counted by type. What the publisher would configure (init's "update" and "disable_func", login's "notice"
 * and "report", the user centre's "h5_tip") is given by a test through publish().
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountEndpoints {

    static final class Account {
        String userId;
        String name;
        String password;
        String tel = "";
        String idCard = "";
        final Set<String> loginTokens = new HashSet<>();
        JSONObject role;
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Account> AUTHORIZE_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> DISBIND_CODES = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> EVENTS = new ConcurrentHashMap<>();
    private static final Map<String, Object> PUBLISHED = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger(10000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    /** The SMS code last sent to tel for event (what the player reads on the phone), or null. */
    public static String smsCode(String tel, String event) {
        return SMS_CODES.get(tel + "|" + event);
    }

    /** The account an access token belongs to, or null: the pay server asks this. */
    static String userOf(String accessToken) {
        Account account = accessToken == null ? null : ACCESS_TOKENS.get(accessToken);
        return account == null ? null : account.userId;
    }

    /** For tests: the publisher's entry key (null removes it), added to the answers that carry it. */
    public static void publish(String key, Object value) {
        if (value == null) {
            PUBLISHED.remove(key);
        } else {
            PUBLISHED.put(key, value);
        }
    }

    /** For tests: how many notice events of type arrived. */
    public static int events(int type) {
        return EVENTS.getOrDefault(type, 0);
    }

    /** Whether the account an access token belongs to has a real name on record: the pay server asks this. */
    static boolean certified(String accessToken) {
        Account account = accessToken == null ? null : ACCESS_TOKENS.get(accessToken);
        return account != null && !account.idCard.isEmpty();
    }

    public static void register() {
        StubServer.register("/user/v1.0/init", request -> StubServer.ok(new JSONObject()
                .put("disable_func", PUBLISHED.getOrDefault("disable_func", "0"))
                .put("h5kf_url", "https://h5.sdk-service.example/customService/")
                .put("feedback", new JSONObject()
                        .put("qq", new JSONArray().put("800000001"))
                        .put("tel", new JSONArray().put("400-000-0001"))
                        .put("time_range", "09:00-21:00")
                        .put("wechat", "zk_service"))
                .put("update", PUBLISHED.get("update"))));
        StubServer.register("/user/v1.0/register_info", request -> {
            String name;
            do {
                name = "zk" + (100000 + RANDOM.nextInt(900000));
            } while (ACCOUNTS.containsKey(name));
            return StubServer.ok(new JSONObject().put("user_account", name).put("password", randomDigits(8)));
        });
        StubServer.register("/user/v1.0/register", request -> {
            String name = request.optString("user_account");
            String password = request.optString("password");
            if (name.isEmpty() || password.length() < 6) {
                return StubServer.fail(400, "账号或密码格式不正确");
            }
            if (ACCOUNTS.containsKey(name)) {
                return StubServer.fail(409, "账号已存在");
            }
            Account account = create(name, password);
            return StubServer.ok(new JSONObject().put("user_id", account.userId).put("user_account", name));
        });
        StubServer.register("/user/v1.0/login", AccountEndpoints::login);
        StubServer.register("/user/v1.0/oauth", request -> {
            String code = request.optString("code");
            if (!"wechat".equals(request.optString("type")) || code.isEmpty()) {
                return StubServer.fail(400, "授权失败");
            }
            Account account = ACCOUNTS.get("wx_" + code);
            return signIn(account != null ? account : create("wx_" + code, null));
        });
        StubServer.register("/token", request -> {
            Account account = AUTHORIZE_CODES.remove(request.optString("authorize_code"));
            if (account == null) {
                return StubServer.fail(401, "授权码无效");
            }
            return StubServer.ok(new JSONObject().put("user_id", account.userId)
                    .put("user_name", account.name).put("access_token", newAccessToken(account)));
        });
        StubServer.register("/user/v1.0/sms", request -> {
            String tel = request.optString("tel_num");
            if (!tel.matches("1\\d{10}")) {
                return StubServer.fail(400, "手机号格式不正确");
            }
            if (request.has("access_token") && byToken(request) == null) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            SMS_CODES.put(tel + "|" + request.optString("event"), randomDigits(6));
            return StubServer.ok(null);
        });
        StubServer.register("/user/v1.0/bind_tel", request -> {
            Account account = byToken(request);
            if (account == null) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            String tel = request.optString("tel_num");
            if (!takeCode(tel, "phone_bind", request)) {
                return StubServer.fail(400, "验证码错误");
            }
            account.tel = tel;
            return StubServer.ok(null);
        });
        StubServer.register("/user/v1.0/disbind_tel", request -> {
            Account account = byToken(request);
            if (account == null) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            String tel = request.optString("tel_num");
            if (!tel.equals(account.tel)) {
                return StubServer.fail(400, "手机号与绑定的不一致");
            }
            if (!takeCode(tel, "phone_disbind", request)) {
                return StubServer.fail(400, "验证码错误");
            }
            String disbindCode = UUID.randomUUID().toString();
            DISBIND_CODES.put(disbindCode, account.userId + "|" + tel);
            return StubServer.ok(new JSONObject().put("disbind_code", disbindCode));
        });
        StubServer.register("/user/v1.0/exbind_tel", request -> {
            Account account = byToken(request);
            if (account == null) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            String issued = DISBIND_CODES.get(request.optString("disbind_code"));
            if (!(account.userId + "|" + request.optString("old_tel")).equals(issued)) {
                return StubServer.fail(400, "请先验证原手机号");
            }
            String tel = request.optString("tel_num");
            if (!takeCode(tel, "phone_bind", request)) {
                return StubServer.fail(400, "验证码错误");
            }
            DISBIND_CODES.remove(request.optString("disbind_code"));
            account.tel = tel;
            return StubServer.ok(null);
        });
        StubServer.register("/user/v1.0/reset_password", request -> {
            Account account = byToken(request);
            if (account == null || !account.name.equals(request.optString("user_account"))) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            if (!request.optString("password").equals(account.password)) {
                return StubServer.fail(400, "原密码错误");
            }
            account.password = request.optString("new_password");
            return StubServer.ok(null);
        });
        StubServer.register("/user/v1.0/find_password", request -> {
            String tel = request.optString("tel_num");
            Account account = byTel(tel);
            if (account == null) {
                return StubServer.fail(404, "该手机号未绑定账号");
            }
            if (!takeCode(tel, "forgot_password", request)) {
                return StubServer.fail(400, "验证码错误");
            }
            account.password = request.optString("new_password");
            return StubServer.ok(null);
        });
        StubServer.register("/user/v1.0/identity", request -> certify(request, "real_name", "id_card"));
        StubServer.register("/user/v1.0/certify", request -> certify(request, "name", "idcard"));
        StubServer.register("/user/v1.0/user_center", request -> {
            Account account = byToken(request);
            if (account == null || !account.userId.equals(request.optString("user_id"))) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            return StubServer.ok(new JSONObject().put("user_id", account.userId).put("user_name", account.name)
                    .put("tel", account.tel).put("is_certify", !account.idCard.isEmpty())
                    .put("is_vip", false).put("platform_score", 0)
                    .put("ui", new JSONObject().put("gift", new JSONArray().put(new JSONObject().put("title", "新手礼包")
                            .put("icon", "https://h5.sdk-service.example/gift/icon.png")
                            .put("url", "https://h5.sdk-service.example/gift/newbie.html")))
                            .put("show_platform_score", 0))
                    .put("h5_tip", PUBLISHED.get("h5_tip")));
        });
        StubServer.register("/event/v1.0/report", request -> {
            EVENTS.merge(request.optInt("type"), 1, Integer::sum);
            return StubServer.ok(null);
        });
        StubServer.register("/user/v1.0/role", request -> {
            Account account = byToken(request);
            if (account == null) {
                return StubServer.fail(401, "登录信息失效，请重新登录");
            }
            account.role = request;
            return StubServer.ok(null);
        });
    }

    private static JSONObject login(JSONObject request) throws Exception {
        String tel = request.optString("tel_num");
        if (request.has("verify_code")) {
            if (!takeCode(tel, "user_login2", request)) {
                return StubServer.fail(400, "验证码错误");
            }
            Account account = byTel(tel);
            if (account == null) {
                account = create(tel, null);
                account.tel = tel;
            }
            return signIn(account);
        }
        String name = request.optString("user_account");
        Account account = name.isEmpty() ? byTel(tel) : ACCOUNTS.get(name);
        if (account == null) {
            return StubServer.fail(404, "账号不存在");
        }
        if (request.has("login_token")) {
            String token = request.optString("login_token");
            if (!account.loginTokens.contains(token) && !token.equals(account.password)) {
                return StubServer.fail(401, "登录已失效，请重新登录");
            }
        } else if (!request.optString("password").equals(account.password)) {
            return StubServer.fail(400, "密码错误");
        }
        return signIn(account);
    }

    private static JSONObject certify(JSONObject request, String nameKey, String idKey) throws Exception {
        Account account = byToken(request);
        if (account == null) {
            return StubServer.fail(401, "登录信息失效，请重新登录");
        }
        String id = request.optString(idKey);
        if (request.optString(nameKey).isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
            return StubServer.fail(400, "姓名或身份证号不正确");
        }
        account.idCard = id;
        return StubServer.ok(null);
    }

    private static JSONObject signIn(Account account) throws Exception {
        String loginToken = UUID.randomUUID().toString();
        account.loginTokens.add(loginToken);
        String authorizeCode = UUID.randomUUID().toString();
        AUTHORIZE_CODES.put(authorizeCode, account);
        return StubServer.ok(new JSONObject().put("user_id", account.userId).put("user_account", account.name)
                .put("tel", account.tel).put("access_token", newAccessToken(account))
                .put("login_token", loginToken).put("authorize_code", authorizeCode)
                .put("notice", PUBLISHED.get("notice")).put("report", PUBLISHED.get("report")));
    }

    private static Account create(String name, String password) {
        Account account = new Account();
        account.userId = String.valueOf(SEQUENCE.incrementAndGet());
        account.name = name;
        account.password = password;
        ACCOUNTS.put(name, account);
        return account;
    }

    private static String newAccessToken(Account account) {
        String token = UUID.randomUUID().toString();
        ACCESS_TOKENS.put(token, account);
        return token;
    }

    private static Account byToken(JSONObject request) {
        return ACCESS_TOKENS.get(request.optString("access_token"));
    }

    private static Account byTel(String tel) {
        if (tel.isEmpty()) {
            return null;
        }
        for (Account account : ACCOUNTS.values()) {
            if (tel.equals(account.tel)) {
                return account;
            }
        }
        return null;
    }

    /** True when request's verify_code is the one sent to tel for event; a used code is gone. */
    private static boolean takeCode(String tel, String event, JSONObject request) {
        String code = request.optString("verify_code");
        return !code.isEmpty() && SMS_CODES.remove(tel + "|" + event, code);
    }

    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
