package com.zk.chameleon.httpserver;

import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AccountHttpHelper {

    private static final String CONTACT_CONFIG_URL = "https://userapi.sdkhost.example/contact/config";
    private static final String CONTACT_CODE_URL = "https://userapi.sdkhost.example/contact/code";
    private static final String CONTACT_REGISTER_URL = "https://userapi.sdkhost.example/contact/register";

    private static AccountHttpHelper instance;

    public static synchronized AccountHttpHelper getInstance() {
        if (instance == null) {
            instance = new AccountHttpHelper();
        }
        return instance;
    }

    /**
     * Answers the server's "show": 1 when the contact dialog should be shown.
     */
    public void getContactInfoConfig(Context context, Map<String, Object> params, final UnionCallBack<Integer> callBack) {
        post(CONTACT_CONFIG_URL, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callBack.onSuccess(data.optInt("show"));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    public void getVerifyCode(Context context, Map<String, Object> params, UnionCallBack callBack) {
        post(CONTACT_CODE_URL, params, callBack);
    }

    public void registerUserContactInfo(Context context, Map<String, Object> params, UnionCallBack callBack) {
        post(CONTACT_REGISTER_URL, params, callBack);
    }

    /**
     * Code 200 hands on the answer's data, any other the server's message.
     */
    private void post(String url, Map<String, Object> params, final UnionCallBack<JSONObject> callBack) {
        HttpUtil.getInstance().post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure("网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject result;
                try {
                    result = new JSONObject(response.body().string());
                } catch (Exception e) {
                    callBack.onFailure("数据异常");
                    return;
                }
                if (result.optInt("code") == 200) {
                    JSONObject data = result.optJSONObject("data");
                    callBack.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    callBack.onFailure(result.optString("msg"));
                }
            }
        });
    }
}
