package com.zk.chameleon.httpserver;

import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.ServerApi;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The channel layer's account requests, to ServerApi's hosts. The server answers
 * {"code":200,"msg":..,"data":{..}}; any other code is a failure whose msg goes to the callback.
 * Unlike ServerApi.post, params arrive already signed and callbacks run on the network thread.
 */
public class AccountHttpHelper {

    private static final String TAG = "AccountHttpHelper";

    private static AccountHttpHelper sInstance;

    public static synchronized AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /** Reports the install's activation; the callback gets the answer's data. */
    public void activate(Map<String, Object> params, UnionCallBack callBack) {
        // This parser returns data itself, an empty object when the answer has none.
        post(ServerApi.USER_HOST + "/user/v2.0/activate", params, callBack, data -> data);
    }

    /** Signs in with a channel's own login (params already signed); the callback gets the login. */
    public void loginSdkV2(Context context, Map<String, Object> params, UnionCallBack<LoginResponse> callBack) {
        post(ServerApi.USER_HOST + "/user/v2.0/login", params, callBack, data -> new LoginResponse(data, null));
    }

    /** The contact dialog's setting: 1 when the server wants the player's phone. */
    public void getContactInfoConfig(Context context, Map<String, Object> params, UnionCallBack<Integer> callBack) {
        // optInt gives 0 when show is missing or not a number, so the setting then reads as not 1.
        post(ServerApi.USER_HOST + "/contact/config", params, callBack, data -> data.optInt("show"));
    }

    public void getVerifyCode(Context context, Map<String, Object> params, UnionCallBack callBack) {
        post(ServerApi.USER_HOST + "/contact/code", params, callBack, data -> data);
    }

    public void registerUserContactInfo(Context context, Map<String, Object> params, UnionCallBack callBack) {
        post(ServerApi.USER_HOST + "/contact/register", params, callBack, data -> data);
    }

    /**
     * Package-private so PayHttpHelper uses the same answer handling.
     */
    static <T> void post(final String url, Map<String, Object> params, final UnionCallBack<T> callBack,
                         final ServerApi.Parser<T> parser) {
        HttpUtil.getInstance().post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, url + " " + e);
                // The caller gets a fixed message, not the exception.
                callBack.onFailure("网络连接失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body, so it is read once and used for both logging and
                // parsing.
                String body = response.body().string();
                LogUtil.d(TAG, url + " " + body);
                T result;
                try {
                    JSONObject object = new JSONObject(body);
                    // A missing code reads as 0, which is a failure; msg is then empty if absent.
                    if (object.optInt("code") != 200) {
                        callBack.onFailure(object.optString("msg"));
                        return;
                    }
                    JSONObject data = object.optJSONObject("data");
                    // The parser runs inside the try, so a JSONException it throws also becomes
                    // the data-error message.
                    result = parser.parse(data == null ? new JSONObject() : data);
                } catch (JSONException e) {
                    callBack.onFailure("服务器数据错误");
                    return;
                }
                // onSuccess runs outside the try, so an exception from the caller's handler is not
                // reported as a data error.
                callBack.onSuccess(result);
            }
        });
    }
}
