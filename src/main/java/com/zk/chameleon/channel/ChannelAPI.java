/*
 * Abstract base for a channel adapter: account calls, three buy overloads, exit, logReport, and
 * one hook per Activity lifecycle or result callback for the host to forward. Only the buy
 * overload that adds serverName has a body. It drops the server name and calls the
 * thirteen-parameter abstract buy, so a subclass must still implement both abstract buy forms.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * One channel's SDK behind ZKChannelInterface; ChannelManager creates the one the app names.
 */
public abstract class ChannelAPI {

    /**
     * Extra login data a channel may hand to the publisher's login with its code.
     */
    public Object loginExtra;

    public abstract void init(Activity activity, IDispatcherCb callback);

    public abstract void login(Activity activity, IDispatcherCb callback, IAccountActionListener accountActionListener);

    public abstract void logout(Activity activity, IDispatcherCb callback);

    public abstract boolean onLoginRsp(ZKChannelUserInfo userInfo);

    public abstract void buy(Activity activity, String orderId, int totalCharge, String callbackUrl, String productId,
                             String productName, int productAmount, String productDesc, String roleId, String roleName,
                             String serverId, String extend, IDispatcherCb callback);

    /**
     * A channel without its own use of the server name pays through the overload without it.
     */
    public void buy(Activity activity, String orderId, int totalCharge, String callbackUrl, String productId,
                    String productName, int productAmount, String productDesc, String roleId, String roleName,
                    String serverName, String serverId, String extend, IDispatcherCb callback) {
        // Called with serverName "S1" and serverId "101", this reaches the shorter buy with
        // serverId "101", and "S1" is lost.
        buy(activity, orderId, totalCharge, callbackUrl, productId, productName, productAmount, productDesc, roleId,
                roleName, serverId, extend, callback);
    }

    /**
     * The eighteen-parameter form, with role level, balance, vip and union, has no default and is
     * implemented by each channel itself.
     */
    public abstract void buy(Activity activity, String orderId, int totalCharge, String callbackUrl, String productId,
                             String productName, int productAmount, String productDesc, String roleId, String roleName,
                             String roleLevel, int balance, String vip, String union, String serverName, String serverId,
                             String extend, IDispatcherCb callback);

    public abstract void exit(Activity activity, IDispatcherCb callback);

    public abstract boolean logReport(Activity activity, InfomationType type, JSONObject data);

    /**
     * The lifecycle hooks each receive the host activity, so a channel can act on it without
     * keeping its own reference.
     */
    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onBackPressed(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);
}
