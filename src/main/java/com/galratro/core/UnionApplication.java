package com.galratro.core;

import android.app.Application;

import com.galratro.core.common.bean.SdkInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app: registers it with WeChat (app id from meta-data ZK_WECHAT_APPID) for the WeChat login and
 * bind, whose answers the WXEntryActivity screens take through getAPI().
 */
public class UnionApplication extends Application {

    /**
     * Null until onCreate runs, so getAPI() returns null for anything that asks earlier.
     */
    private static IWXAPI sApi;

    @Override
    public void onCreate() {
        super.onCreate();
        String appId = SdkInfo.getMetaData(this, "ZK_WECHAT_APPID");
        // Created in Application.onCreate, which runs before any activity, so the WXEntryActivity
        // screens find it ready.
        sApi = WXAPIFactory.createWXAPI(this, appId, true);
        sApi.registerApp(appId);
    }

    public static IWXAPI getAPI() {
        return sApi;
    }
}
