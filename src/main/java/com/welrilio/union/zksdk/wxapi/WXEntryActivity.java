/*
 * Handles the WeChat SDK callback for this package: it turns a successful authorization response
 * into either an OAuth login or a broadcast of the code for account binding. onCreate and
 * onNewIntent give the current intent to the API object from UnionApplication, which calls onReq
 * or onResp on this activity. Whether to log in or bind depends on the "is_login" flag in
 * PreferenceUtil's "user" file. After a response the activity finishes, and onResume closes it if
 * it reappears.
 */
package com.welrilio.union.zksdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * False once onResp has run; onResume uses it to close an activity that was already given a
     * response.
     */
    Boolean isFirst = true;

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from the SDK only show their openId in a toast; nothing else is done
        // with them.
        UiUtil.showShortToastOnUiThread(this, "openid = " + req.openId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cleared first, so any response, successful or not, counts for the onResume check.
        isFirst = false;
        switch (resp.errCode) {
            default:
                // Anything but errCode 0, such as a user cancel or denial, skips straight to
                // finish().
                if (resp.errCode == 0) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    String code = authResp.code;
                    String msg = "登录成功";

                    LogUtil.d("wx_code" + code);

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("code", code);

                    // An unset flag reads as false, so the login path is the default.
                    if (!PreferenceUtil.getBoolean(this, "is_login")) {

                        AccountManager accountManager = new AccountManager();
                        // startOAuth sends the "wechat" channel and the code; on success a toast
                        // shows and UnionSDK's static login callback, if set, receives the
                        // LoginResponse.
                        accountManager.startOAuth(this, "wechat", params, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse result) {
                                UiUtil.showShortToastOnUiThread(WXEntryActivity.this, msg);
                                if (UnionSDK.sLoginInnerCallback != null) {
                                    UnionSDK.sLoginInnerCallback.onSuccess(result);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                UiUtil.showShortToastOnUiThread(WXEntryActivity.this, msg);
                            }
                        });
                    } else {
                        // Already logged in: pass the code on to the account binding flow
                        LogUtil.d("ZK_callWechatBind");
                        Intent intent = new Intent();
                        intent.setAction("ZK_callWechatBind");
                        // With a package set, only receivers in this app get the wechat_code
                        // extra.
                        intent.setPackage(getPackageName());
                        intent.putExtra("wechat_code",code);
                        sendBroadcast(intent);
                    }
                }

                // Closes the activity after both successful and unsuccessful responses.
                finish();

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent first makes handleIntent process the request that just arrived,
        // not the one from onCreate.
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An activity that already handled a response closes as soon as it resumes.
        if (!isFirst) {
            finish();
        }
    }
}
