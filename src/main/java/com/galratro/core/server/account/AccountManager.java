package com.galratro.core.server.account;

import android.content.Context;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.ServerApi;
import com.galratro.core.server.login.LoginResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's requests: registration, the three ways to log in, SMS codes, phone binding,
 * passwords, real name and the user centre. Results reach the callbacks on the main thread.
 */
public class AccountManager {

    /**
     * Every request here posts to this base plus a path; ServerApi delivers the parsed result to
     * the callback.
     */
    private static final String URL = ServerApi.USER_HOST + "/user/v1.0/";
    /**
     * Prefix of the name a phone login is kept under on the device; LoginResponse returns it as
     * the save account.
     */
    private static final String PHONE_ACCOUNT = "手机登录:";

    /**
     * Logs in by the user's password, by a saved login token, or (with a tel number and a verify code)
     * by phone; the response names the account under which the device keeps it.
     */
    public void login(Context context, UserInfo userInfo, int type, final UnionCallBack<LoginResponse> callBack) {
        // The public parameters are the base of every request, and each request adds its own keys
        // to them.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        final String saveAccount;
        // A set verify code selects the phone login even when a login token or password is also
        // present, so the order of these checks decides the login kind.
        if (userInfo.getVerifyCode() != null) {
            params.put("tel_num", userInfo.getTelNum());
            params.put("verify_code", userInfo.getVerifyCode());
            saveAccount = PHONE_ACCOUNT + userInfo.getTelNum();
        } else if (userInfo.getLoginToken() != null) {
            params.put("user_account", userInfo.getUserAccount());
            params.put("tel_num", userInfo.getTelNum());
            params.put("login_token", userInfo.getLoginToken());
            // A token login with no account name came from a phone login, so it is kept under the
            // phone name again. With an account name, null lets LoginResponse use the server's
            // user_account.
            saveAccount = userInfo.getUserAccount() == null ? PHONE_ACCOUNT + userInfo.getTelNum() : null;
        } else {
            params.put("user_account", userInfo.getUserAccount());
            params.put("password", userInfo.getPassword());
            // Null here: the device keeps the account under the user_account the server returns.
            saveAccount = null;
        }
        // saveAccount is final so the parser can capture it; it is chosen before the request goes
        // out.
        ServerApi.post(URL + "login", params, callBack, data -> new LoginResponse(data, saveAccount));
    }

    /** Logs in through a third party: type "wechat" with the code WeChat gave. */
    public void startOAuth(Context context, String type, Map<String, Object> params,
                          UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        // The caller's params go in after the public ones, so they replace any of the same name.
        // "type" is put last and always wins.
        map.putAll(params);
        map.put("type", type);
        ServerApi.post(URL + "oauth", map, callBack, data -> new LoginResponse(data, null));
    }

    /** A free account name and password for quick registration. */
    public void getRegisterInfo(UnionCallBack<UserInfo> callBack) {
        // Only account and password are set on the result; getString throws when either key is
        // absent from the response.
        ServerApi.post(URL + "register_info", ServiceInfo.getServerPublicParams(), callBack, data -> {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(data.getString("user_account"));
            userInfo.setPassword(data.getString("password"));
            return userInfo;
        });
    }

    /**
     * Registers the given account name and password, as from getRegisterInfo.
     */
    public void register(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("user_account", userInfo.getUserAccount());
        params.put("password", userInfo.getPassword());
        post("register", params, callBack);
    }

    /** Sends an SMS code to phone for event (user_login2, phone_bind, ...). */
    public void requestVerifyCode(String phone, String event, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("tel_num", phone);
        params.put("event", event);
        post("sms", params, callBack);
    }

    /**
     * Uses the UserInfo's union event as the SMS event.
     */
    public void requestVerifyCode(UserInfo userInfo, UnionCallBack callBack) {
        requestVerifyCode(userInfo.getTelNum(), userInfo.getUnionEvent(), callBack);
    }

    /** Sends an SMS code for a signed-in player (the token goes along). */
    public void requestVerifyCodeDisBind(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("tel_num", userInfo.getTelNum());
        params.put("event", userInfo.getUnionEvent());
        // The access token is the only difference from requestVerifyCode.
        params.put("access_token", userInfo.getToken());
        post("sms", params, callBack);
    }

    /**
     * Binding needs the user id on top of the token, number and code.
     */
    public void bindTel(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> params = telParams(userInfo);
        params.put("user_id", userInfo.getUid());
        post("bind_tel", params, callBack);
    }

    /** Verifies the bound number; the result is the code that allows binding a new one. */
    public void disBindTel(UserInfo userInfo, UnionCallBack<String> callBack) {
        // getString throws when disbind_code is absent.
        ServerApi.post(URL + "disbind_tel", telParams(userInfo), callBack, data -> data.getString("disbind_code"));
    }

    /**
     * Binds the new number in userInfo; oldTel and the code from disBindTel prove the old one.
     */
    public void exBindTel(String oldTel, String disBindCode, UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> params = telParams(userInfo);
        params.put("old_tel", oldTel);
        params.put("disbind_code", disBindCode);
        post("exbind_tel", params, callBack);
    }

    /**
     * Changes the password of a signed-in player; the old password must go with the new one.
     */
    public void resetPassword(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getToken());
        params.put("user_id", userInfo.getUid());
        params.put("user_account", userInfo.getUserAccount());
        params.put("password", userInfo.getPassword());
        params.put("new_password", userInfo.getNewPassword());
        post("reset_password", params, callBack);
    }

    /**
     * Sets a new password by SMS code alone; no old password is sent.
     */
    public void findPassword(UserInfo userInfo, UnionCallBack callBack) {
        Map<String, Object> params = telParams(userInfo);
        params.put("new_password", userInfo.getNewPassword());
        post("find_password", params, callBack);
    }

    public void identityBind(String accessToken, String realName, String idCard, String userId,
                             UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        params.put("real_name", realName);
        params.put("id_card", idCard);
        params.put("user_id", userId);
        post("identity", params, callBack);
    }

    /** Submits the real name; info holds "name" and "idcard". */
    public void getUserCertifyInfo(String accessToken, HashMap<String, Object> info, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // info's keys go in before access_token, so an access_token inside info is replaced.
        params.putAll(info);
        params.put("access_token", accessToken);
        post("certify", params, callBack);
    }

    /** The player's user-centre record (user_name, tel, is_vip, is_certify, platform_score, ui). */
    public void getUserCenterInfo(String userId, String accessToken, UnionCallBack<JSONObject> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("user_id", userId);
        params.put("access_token", accessToken);
        // The whole response object is passed on unparsed.
        ServerApi.post(URL + "user_center", params, callBack, data -> data);
    }

    /**
     * Token, number and SMS code: the common base of binding and password recovery.
     */
    private Map<String, Object> telParams(UserInfo userInfo) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getToken());
        params.put("tel_num", userInfo.getTelNum());
        params.put("verify_code", userInfo.getVerifyCode());
        return params;
    }

    /**
     * For requests whose answer the caller reads raw or ignores.
     */
    private void post(String path, Map<String, Object> params, UnionCallBack<Object> callBack) {
        ServerApi.post(URL + path, params, callBack, data -> data);
    }
}
