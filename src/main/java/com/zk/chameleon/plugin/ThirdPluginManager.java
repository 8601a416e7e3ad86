/*
 * Keeps one lazily created instance whose state is the last user given to onLoginRsp. login
 * reports that user to the media, but does nothing if onLoginRsp has not run or logout has cleared
 * it, so onLoginRsp must come first. pay, exit, pause, resume and permission results go to
 * ZKMeidaManager's single instance, while init only logs and the other lifecycle methods are
 * empty.
 */
package com.zk.chameleon.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galratro.core.utils.LogUtil;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaPayInfo;
import com.zk.chameleon.channel.ZKAgentPayInfo;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;

/**
 * The sub-channel hook of the channel layer: hands login, pay, lifecycle and exit events to the
 * media reporting (ZKMeidaManager, whose media UnionSDK.init chose). The game has already been
 * answered when these run, so the callbacks are not called again.
 */
public class ThirdPluginManager {

    private static ThirdPluginManager instance;

    /**
     * Set by onLoginRsp, cleared by logout, read by login.
     */
    private ZKChannelUserInfo userInfo;

    public static synchronized ThirdPluginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPluginManager();
        }
        return instance;
    }

    public void init(Activity activity, ZKChannelUnionCallBack callBack) {
        LogUtil.d("ThirdPluginManager", "init");
    }

    public void onLoginRsp(Context context, ZKChannelUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void login(Activity activity, ZKChannelUnionCallBack callBack) {
        if (userInfo != null) {
            // The media login takes a two-element array: the fixed channel tag, then the publisher
            // user id.
            ZKMeidaManager.getSingleInstance().login(new String[]{"zkchannel", userInfo.getUserId()});
        }
    }

    public void logout(Activity activity, ZKChannelUnionCallBack callBack) {
        // Only forgets the user. Nothing is sent to the media, and a later login sends nothing
        // until onLoginRsp runs again.
        userInfo = null;
    }

    public void pay(Activity activity, ZKAgentPayInfo payInfo, ZKChannelUnionCallBack callBack) {
        MediaPayInfo mediaPayInfo = new MediaPayInfo();
        mediaPayInfo.setOrder_no(payInfo.getOut_trade_no());
        mediaPayInfo.setProduct_id(payInfo.getProduct_id());
        // coin and total_fee are copied unchanged, and the currency is the fixed CNY whatever the
        // order.
        mediaPayInfo.setProduct_amount(payInfo.getCoin());
        mediaPayInfo.setTotal_charge(payInfo.getTotal_fee());
        mediaPayInfo.setCurrency_code("CNY");
        ZKMeidaManager.getSingleInstance().pay(mediaPayInfo);
    }

    public void exit(Context context, ZKChannelUnionCallBack callBack) {
        ZKMeidaManager.getSingleInstance().onExit(context);
    }

    public void onPause(Activity activity) {
        ZKMeidaManager.getSingleInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        ZKMeidaManager.getSingleInstance().onResume(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZKMeidaManager.getSingleInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
