package com.zk.chameleon.channel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    /**
     * The channel's login result as ZKChannelInterface reads it: the code to exchange at the
     * publisher and the channel account.
     */
    public static JSONObject makeLoginResponse(String code, String account) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null code or account leaves its key out instead of storing JSON null.
            jsonObject.put("code", code);
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
