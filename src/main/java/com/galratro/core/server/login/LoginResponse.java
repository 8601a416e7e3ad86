package com.galratro.core.server.login;

import org.json.JSONObject;

/**
 * A login the account server accepted: the code the game exchanges for the player, the player's ids and
 * tokens, and the name the device keeps the account under.
 */
public class LoginResponse {

    private String authorizeCode;
    private String unionUserId;
    private String unionUserAccount;
    private String accessToken;
    private String loginToken;
    private String saveAccount;
    private JSONObject data;

    public LoginResponse(JSONObject data, String saveAccount) {
        this.data = data;
        // optString gives "" for an absent key, so these fields are "" rather than null when the
        // server leaves one out.
        authorizeCode = data.optString("authorize_code");
        unionUserId = data.optString("user_id");
        unionUserAccount = data.optString("user_account");
        accessToken = data.optString("access_token");
        loginToken = data.optString("login_token");
        // A null saveAccount falls back to the server's user_account, which may itself be "".
        this.saveAccount = saveAccount == null ? unionUserAccount : saveAccount;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getUnionUserId() {
        return unionUserId;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /** The server's whole answer: also the phone bound ("tel"), a notice and a report for the player. */
    public JSONObject getData() {
        return data;
    }

    /** The account name kept in UserDao: "手机登录:" and the number for phone logins. */
    public String getSaveAccount() {
        return saveAccount;
    }
}
