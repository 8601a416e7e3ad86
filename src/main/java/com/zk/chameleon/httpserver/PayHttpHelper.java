package com.zk.chameleon.httpserver;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.ServerApi;

import java.util.Map;

/** The channel layer's pay requests, answered like AccountHttpHelper's. */
public class PayHttpHelper {

    private static PayHttpHelper sInstance;

    public static synchronized PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    /** Creates a server order for a channel's pay (params already signed); the callback gets the data. */
    public void payV2(Map<String, Object> params, UnionCallBack callBack) {
        // Goes through AccountHttpHelper.post, so failures arrive as its fixed or server messages
        // and success gets data itself, never null.
        AccountHttpHelper.post(ServerApi.PAY_HOST + "/pay/v2.0/order", params, callBack, data -> data);
    }
}
