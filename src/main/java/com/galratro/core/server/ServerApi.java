package com.galratro.core.server;

import android.os.Handler;
import android.os.Looper;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.interfaces.UnionCallBack;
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
 * Posts a signed request to one of the SDK's own servers, which answer {"code":200,"msg":..,"data":{..}};
 * any other code is a failure whose msg goes to the callback. Results reach the callback on the main
 * thread.
 */
public class ServerApi {

    public static final String USER_HOST = "https://userapi.sdkhost.example";
    public static final String PAY_HOST = "https://payapi.sdkhost.example";
    public static final String EVENT_HOST = "https://event.sdkhost.example";
    /** The failure message when the server could not be reached (no network, a timeout). */
    public static final String NETWORK_FAILURE = "网络连接失败，请稍后重试";

    /**
     * Callbacks are posted here so they can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Turns the answer's data into the callback's result. */
    public interface Parser<T> {
        T parse(JSONObject data) throws JSONException;
    }

    public static <T> void post(final String url, Map<String, Object> params, final UnionCallBack<T> callBack,
                                final Parser<T> parser) {
        // putSign signs and sends a copy, so params is not changed.
        HttpUtil.getInstance().post(url, ServiceInfo.putSign(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("ServerApi", url + " " + e);
                fail(callBack, NETWORK_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. The HTTP status is not checked, so a non-JSON
                // error page ends up as a data error.
                String body = response.body().string();
                LogUtil.d("ServerApi", url + " " + body);
                try {
                    JSONObject json = new JSONObject(body);
                    // optInt gives 0 when code is missing or not a number, so that is a failure
                    // too. A missing msg gives "".
                    if (json.optInt("code") != 200) {
                        fail(callBack, json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // A missing data object reaches the parser as an empty one, never null.
                    final T result = parser.parse(data == null ? new JSONObject() : data);
                    // Parsing runs on the network thread. Only the callback runs on the main
                    // thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (JSONException e) {
                    fail(callBack, "服务器数据错误");
                }
            }
        });
    }

    /**
     * Open to callers so local failures reach the callback the same way.
     */
    public static void fail(final UnionCallBack<?> callBack, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(msg);
            }
        });
    }
}
