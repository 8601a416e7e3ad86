/*
 * Receives a finished request's status and JSON; status 0 means success.
 */
package com.zk.chameleon.channel;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int status, JSONObject jsonObject);
}
