/*
 * Sends the channel layer's requests to one host as POSTs. Every request goes through request,
 * which turns the answer into a status: 0 with the data object when the code is 200, otherwise the
 * server's code or -1. The static mUserInfo is shared state: signedIn sets it after a successful
 * login, and params adds its user_id and access_token to each later request, so anything sent
 * before login carries only the three ids. Report events (init, role, enter_game, enter_server)
 * are fire-and-forget, and their outcome is only logged.
 */
package com.zk.chameleon.channel;

import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The publisher's side of the channel layer: its login (exchanging the channel's result for the
 * publisher user and the game's cp ids), its orders, and the game's reports.
 */
public class ZKEventAnalysisCenter {

    /**
     * Each path is appended directly to this base, so the trailing slash is needed.
     */
    private static final String HOST = "https://event.sdkhost.example/channel/v1.0/";
    private static final String TAG = "ZKEventAnalysisCenter";

    /**
     * Null until a login succeeds or setUserInfo is called; each later successful login replaces
     * it.
     */
    private static ZKChannelUserInfo mUserInfo;

    /**
     * Installs or clears the user directly; passing null stops params from adding user_id and
     * access_token.
     */
    public static void setUserInfo(ZKChannelUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public static void Init(String game_id, String package_id, String channel_id) {
        Map<String, Object> params = params(game_id, package_id, channel_id);
        params.put("event", "init");
        report(params);
    }

    /**
     * status 0 with the publisher user and the cp ids, else the server's code with its answer.
     */
    public static void Login(String game_id, String package_id, String channel_id, Map<String, Object> channelInfo, IDispatcherCb callback) {
        Map<String, Object> params = params(game_id, package_id, channel_id);
        // Channel fields are copied over the base params, so a channelInfo key such as game_id or
        // user_id overrides the value set above.
        params.putAll(channelInfo);
        // A non-null extra of any type is sent as its String.valueOf text; for example a
        // JSONObject becomes its JSON string.
        if (params.get("extra") != null) {
            params.put("extra", String.valueOf(params.get("extra")));
        }
        // Login errors keep the server's code because failAsMinusOne is false, while network or
        // parse failures still give -1.
        request("login", params, signedIn(callback), false);
    }

    public static void loginWithoutCode(String game_id, String package_id, String channel_id, JSONObject channelInfo, IDispatcherCb callback) {
        Map<String, Object> params = params(game_id, package_id, channel_id);
        // The whole channel object is sent as one JSON string field, so channelInfo must be
        // non-null.
        params.put("channel_data", channelInfo.toString());
        request("login_without_code", params, signedIn(callback), false);
    }

    /**
     * The publisher's user from its login goes with the later orders and reports.
     */
    private static IDispatcherCb signedIn(final IDispatcherCb callback) {
        // Wraps the caller's callback so the user is stored before the caller hears of success.
        return new IDispatcherCb() {
            @Override
            public void onFinished(int status, JSONObject jsonObject) {
                // Only status 0 replaces mUserInfo; a failed login leaves any earlier user in
                // place.
                if (status == 0) {
                    ZKChannelUserInfo userInfo = new ZKChannelUserInfo();
                    // optString gives an empty string for a missing key, so a success answer
                    // without user_id stores an empty id, not null.
                    userInfo.setUserId(jsonObject.optString("user_id"));
                    userInfo.setAccesstoken(jsonObject.optString("access_token"));
                    mUserInfo = userInfo;
                }
                callback.onFinished(status, jsonObject);
            }
        };
    }

    /**
     * status 0 with order_no, callback_url and real_price; any failure is -1.
     */
    public static void Buy(String game_id, String package_id, String channel_id, ZKAgentPayInfo payInfo, IDispatcherCb callback) {
        Map<String, Object> params = params(game_id, package_id, channel_id);
        params.put("out_trade_no", payInfo.getOut_trade_no());
        params.put("product_id", payInfo.getProduct_id());
        params.put("total_fee", payInfo.getTotal_fee());
        params.put("coin", payInfo.getCoin());
        params.put("role_id", payInfo.getRole_id());
        params.put("role_name", payInfo.getRole_name());
        params.put("server_id", payInfo.getServer_id());
        params.put("server_name", payInfo.getServer_name());
        params.put("notify_url", payInfo.getNotify_url());
        params.put("extend", payInfo.getExtend());
        // With failAsMinusOne true, any server error code reaches the caller as -1, together with
        // the server's full answer.
        request("order", params, callback, true);
    }

    /**
     * role_info carries roleInfo as a JSON string, so roleInfo must be non-null; the other values
     * are sent as given.
     */
    public static void UploadRoleInfo(String game_id, String package_id, String channel_id, JSONObject roleInfo, String report_action, String server_id) {
        Map<String, Object> params = params(game_id, package_id, channel_id);
        params.put("event", "role");
        params.put("report_action", report_action);
        params.put("server_id", server_id);
        params.put("role_info", roleInfo.toString());
        report(params);
    }

    public static void EnterGameInfo(String game_id, String package_id, String channel_id, String is_first_access, String has_role, String server_id) {
        Map<String, Object> params = params(game_id, package_id, channel_id);
        params.put("event", "enter_game");
        params.put("is_first_access", is_first_access);
        params.put("has_role", has_role);
        params.put("server_id", server_id);
        report(params);
    }

    public static void EnterGameServerInfo(String game_id, String package_id, String channel_id, String server_id, JSONObject roleInfo) {
        Map<String, Object> params = params(game_id, package_id, channel_id);
        params.put("event", "enter_server");
        params.put("server_id", server_id);
        params.put("role_info", roleInfo.toString());
        report(params);
    }

    /**
     * Returns a new HashMap on each call, so callers may add to it freely. It holds the three ids,
     * plus the stored user's id and token once there is a user.
     */
    private static Map<String, Object> params(String game_id, String package_id, String channel_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("package_id", package_id);
        params.put("channel_id", channel_id);
        if (mUserInfo != null) {
            params.put("user_id", mUserInfo.getUserId());
            params.put("access_token", mUserInfo.getAccesstoken());
        }
        return params;
    }

    /**
     * Posts to the event path and only logs the outcome, so report failures never reach the game.
     */
    private static void report(Map<String, Object> params) {
        request("event", params, new IDispatcherCb() {
            @Override
            public void onFinished(int status, JSONObject jsonObject) {
                LogUtil.d(TAG, "report " + status + ":" + jsonObject);
            }
        }, false);
    }

    /**
     * Reduces every outcome to one callback call. A network failure or an unparsable body gives -1
     * with an empty object. Code 200 gives 0 with data, or an empty object when data is missing.
     * Any other code gives that code, or -1 when failAsMinusOne is set, with the whole answer.
     */
    private static void request(String path, Map<String, Object> params, final IDispatcherCb callback, final boolean failAsMinusOne) {
        HttpUtil.getInstance().post(HOST + path, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "request failed:" + e);
                callback.onFinished(-1, new JSONObject());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so the string is kept and reused below.
                String body = response.body().string();
                LogUtil.d(TAG, "response:" + body);
                JSONObject result;
                try {
                    result = new JSONObject(body);
                } catch (Exception e) {
                    callback.onFinished(-1, new JSONObject());
                    return;
                }
                // A missing or non-numeric code counts as -1. For example {"msg":"x"} gives status
                // -1 whatever failAsMinusOne is.
                int code = result.optInt("code", -1);
                if (code == 200) {
                    JSONObject data = result.optJSONObject("data");
                    callback.onFinished(0, data == null ? new JSONObject() : data);
                } else {
                    // Example: an answer with code 403 reaches a login callback as 403 but an
                    // order callback as -1.
                    callback.onFinished(failAsMinusOne ? -1 : code, result);
                }
            }
        });
    }
}
