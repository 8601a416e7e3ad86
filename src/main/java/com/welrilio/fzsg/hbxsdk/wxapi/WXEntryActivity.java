/*
 * Receives the WeChat SDK's result after the user returns from an authorization request and routes
 * the returned code. onCreate and onNewIntent both pass the current intent to the API object from
 * UnionApplication, which calls back into onResp. A successful response either starts an OAuth
 * login through AccountManager or, when the "is_login" flag in PreferenceUtil's file is already
 * true, broadcasts the code to this app's own package. The activity closes itself once a response
 * has been handled.
 */
package com.welrilio.fzsg.hbxsdk.wxapi;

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
     * Stays true until onResp runs; onResume reads it so the screen closes if it comes back after
     * a response was handled.
     */
    Boolean isFirst = true;

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Set before any branching, so a later onResume finishes the activity whatever the result
        // was.
        isFirst = false;
        switch (resp.errCode) {
            default:
                // Only errCode 0 is processed; any other code, such as a cancelled or denied
                // request, goes straight to finish() with no toast or callback.
                if (resp.errCode == 0) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    String code = authResp.code;
                    String msg = "登录成功";

                    LogUtil.d("wx_code" + code);

                    Map<String, Object> params = new HashMap<>();
                    params.put("code", code);

                    // getBoolean returns false for a key never stored, so until something sets
                    // "is_login" the login path is taken.
                    if (!PreferenceUtil.getBoolean(this, "is_login")) {

                        AccountManager accountManager = new AccountManager();
                        // The "wechat" channel and the map holding the code go to AccountManager;
                        // its callbacks can arrive after this activity has finished, and they only
                        // post toasts and call the optional static login callback.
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
                        // setPackage limits delivery of the code to receivers inside this app.
                        intent.setPackage(getPackageName());
                        intent.putExtra("wechat_code",code);
                        sendBroadcast(intent);
                    }
                }

                // Reached for both successful and unsuccessful responses, so the activity does not
                // linger after handling one.
                finish();

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the new one, so the SDK handles the
        // latest request rather than the one that created the activity.
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers the activity returning to the foreground after onResp has already run.
        if (!isFirst) {
            finish();
        }
    }
}
