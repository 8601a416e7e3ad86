/*
 * Adapts the union SDK to the ChannelAPI contract. Each ChannelAPI call is forwarded to
 * UnionSDK.getInstance(), and each union result becomes an integer code passed to the caller's
 * IDispatcherCb. Calls depend on order through shared fields: init stores the activity and
 * registers the logout handler, login stores the account listener, onLoginRsp stores the access
 * token and uses the stored activity, and buy reads that token. The logout handler answers a
 * pending logout request, or the account listener when no request is pending.
 */
package com.galratro.shellsdk.h5.galratro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.utils.LogUtil;
import com.zk.chameleon.channel.JsonMaker;
import com.galratro.shellsdk.h5.UserInfo;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;

/**
 * 游戏参数的对外接口实现类
 */
public class GalraTroChanneAPI extends ChannelAPI {
    /**
     * 玩家信息对象
     */
    protected UserInfo userInfo;
    protected String mChannelId;
    /**
     * Set by login; receives onAccountLogout when the SDK reports a logout with no pending logout
     * request.
     */
    protected IAccountActionListener accountActionListener;
    
    /**
     * Pending logout request; the logout handler registered in init answers it once and then
     * clears it to null.
     */
    private IDispatcherCb logoutCb;

    /**
     * Union account name from the most recent successful login.
     */
    private String unionUserAccount;

    /**
     * Token stored by onLoginRsp and copied into every PayInfo; null until onLoginRsp has run.
     */
    private String accessToken;

    /**
     * Activity given to init, later used by onLoginRsp for the SDK call and the pay upload.
     */
    private Activity activity;


    @Override
    public void init(final Activity activity, final IDispatcherCb callback) {
        // Registered before init starts, and the same handler serves both logouts requested
        // through logout and logouts started inside the SDK.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    // A failed logout is reported as code 23, and the request is dropped so that a
                    // later SDK logout is not sent to it.
                    logoutCb.onFinished(23, null);
                    logoutCb = null;
                }
            }

            @Override
            public void onSuccess(Object result) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    logoutCb.onFinished(22, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }
        });
        UnionSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionRebuild init onFailure : " + msg);
                // Init failure is reported as code 8 and success as 0; the failure message is only
                // logged.
                callback.onFinished(8, null);

            }

            @Override
            public void onSuccess(Object result) {
                LogUtil.d("UnionRebuild init onSuccess");
                callback.onFinished(0, null);
            }
        });
        // Assigned right after the init call, not inside its callbacks, so onLoginRsp can use it
        // whether or not init has finished.
        this.activity = activity;
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }



    @Override
    public void onCreate(Activity activity, Bundle bundle) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * Only start, stop, pause, resume and activity-result events are forwarded to the SDK; the
     * other lifecycle hooks do nothing.
     */
    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionRebuild onStart");
        UnionSDK.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionRebuild onStop");
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("UnionRebuild onResume");
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public boolean logReport(Activity context, InfomationType infoType, JSONObject data) {
        try {
            // 参数内容
            String eventName = data.optString("event");
            String server_zone = data.optString("server_zone");
            int server_id = data.optInt("server_id");
            String server_name = data.optString("server_name");
            // Unlike the opt reads, get throws when role_id is absent; the catch below swallows it
            // and no report is sent. Keeping an Object accepts numeric or string ids, both turned
            // into text below.
            Object role_id = data.get("role_id");
            int role_level = data.optInt("role_level");
            String role_name = data.optString("role_name");
            int role_cts = data.optInt("role_cts");
            String group_name = data.optString("group_name");
            int game_coin = data.optInt("game_coin");
            int vip_level = data.optInt("vip_level");
            RoleInfo roleInfo = new RoleInfo();
            // "enter" maps to type 0 and "levelUp" to 1; any other event is logged as an error but
            // still reported with type -1.
            int roleType = -1;
            if (eventName.equals("enter")) {
                roleType = 0;
            } else if (eventName.equals("levelUp")) {
                roleType = 1;
            } else {
                LogUtil.e("h5 reportInfo event type incorrect");
            }
            roleInfo.setType(roleType);
            roleInfo.setRole_id_s("" + role_id);
            roleInfo.setServer_zone(server_zone);
            roleInfo.setServerID(server_id);
            roleInfo.setServerName(server_name);
            roleInfo.setRoleLevel(role_level);
            roleInfo.setRoleName(role_name);
            roleInfo.setRole_cts(role_cts);
            roleInfo.setGroupName(group_name);
            roleInfo.setVipLevel(vip_level + "");
            roleInfo.setGameCoin(game_coin + "");
            LogUtil.d("UnionSDK logReport:" + data);
            // The game id comes from the manifest metadata "ogame_id"; if it is missing or not an
            // integer, parseInt throws and the report is silently skipped.
            String metaDataOgameId = SdkInfo.getMetaData(context, "ogame_id");
            UnionSDK.getInstance().onLogReport(context, roleInfo, Integer.parseInt(metaDataOgameId));
        } catch (Exception e) {

        }
        // Returns false whether or not the report was sent.
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionRebuild onActivityResult");
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(final Activity activity,
                      final IDispatcherCb callback, final IAccountActionListener accountActionListener) {
        // Saved before the SDK login starts, so the logout handler from init can reach it even if
        // this login fails.
        this.accountActionListener = accountActionListener;

        LogUtil.d("UnionRebuild  login");
        UnionSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {

            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionRebuild login onFailure : " + msg);
                // Pressing back on the login screen restarts login with the same arguments instead
                // of reporting failure; any other failure is code 4.
                if (msg.equals("onBackPressed")) {
                    GalraTroChanneAPI.this.login(activity, callback, accountActionListener);
                } else {
                    callback.onFinished(4, null);
                }
            }

            @Override
            public void onSuccess(LoginResponse loginResponse) {
                LogUtil.i("UnionRebuild login success");
                String authorize_code = loginResponse.getAuthorizeCode();
                LogUtil.i("UnionRebuild authorize_code received");
                userInfo = new UserInfo();
                unionUserAccount = loginResponse.getUnionUserAccount();
                userInfo.account = loginResponse.getUnionUserAccount();
                userInfo.name = "";

                // The caller gets the authorize code and the union account packed by JsonMaker;
                // the name stays empty.
                callback.onFinished(0, JsonMaker.makeLoginResponse(authorize_code, userInfo.account));
                LogUtil.d("userInfo = " + userInfo);
            }
        });
    }

    @Override
    public void logout(Activity paramActivity, final IDispatcherCb callback) {
        LogUtil.d("UnionRebuild logout");
        // Kept so that the logout callback from init replies to this request. It is cleared once
        // answered, so later SDK-side logouts go to the account listener.
        this.logoutCb = callback;
        UnionSDK.getInstance().logout(paramActivity);
    }

    @Override
    public void buy(Activity paramActivity, String paramOutTradeNo,
                    int paramTotalCharge, String paramAsyncCallbackUrl, String paramProductId,
                    String paramProductName, int paramProductAmount, String paramProductDesc,
                    String paramRoleId, String paramRoleName, String paramServerId, String extend,
                    final IDispatcherCb paramCallback) {
        LogUtil.d(" buy1");
        PayInfo info = new PayInfo();
        info.setOut_trade_no(paramOutTradeNo);
        info.setTotal_charge(paramTotalCharge);
        // Token stored by onLoginRsp; a buy made before that passes null.
        info.setAccess_token(accessToken);
        info.setAsync_callback_url(paramAsyncCallbackUrl);
        info.setProduct_id(paramProductId);
        info.setProduct_name(paramProductName);
        info.setProduct_amount(paramProductAmount);
        info.setProduct_desc(paramProductDesc);
        // Integer division, so paramTotalCharge must be nonzero; e.g. amount 60 and charge 600
        // give 60*100/600 = 10, while amount 1 and charge 300 truncate to 0.
        info.setRate(paramProductAmount * 100 / paramTotalCharge);
        info.setRole_id(paramRoleId);
        info.setRole_name(paramRoleName);
        info.setServer_id(paramServerId);
        info.setExtend(extend);
        info.setCurrency_code("CNY");
        UnionSDK.getInstance().pay(paramActivity, info, new UnionCallBack<Void>() {
            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionRebuild buy onFailure : " + msg);
                // Payment failure is reported as code 11 and success as 0.
                paramCallback.onFinished(11, null);

            }

            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.d("UnionRebuild buy onSuccess");
                paramCallback.onFinished(0, null);

            }
        });
    }

    @Override
    public void buy(Activity paramActivity, String paramOutTradeNo,
                    int paramTotalCharge, String paramAsyncCallbackUrl, String paramProductId,
                    String paramProductName, int paramProductAmount, String paramProductDesc,
                    String paramRoleId, String paramRoleName, String paramServerId,
                    int paramRate, String paramExchangeContent, String paramOthers,
                    String extend, String paramAgentId, String paramAppInfo,
                    IDispatcherCb paramCallback) {
        LogUtil.d(" buy2");
        // By ChannelAPI's order, paramAgentId is the server id and paramAppInfo the game's extend.
        buy(paramActivity, paramOutTradeNo, paramTotalCharge, paramAsyncCallbackUrl, paramProductId, paramProductName,
                paramProductAmount, paramProductDesc, paramRoleId, paramRoleName, paramAgentId, paramAppInfo, paramCallback);
    }
    
    @Override
    public void exit(Activity activity, final IDispatcherCb callback) {
        LogUtil.d("UnionRebuild exit");
        // Choosing to quit answers code 0; choosing to keep playing answers 1.
        UnionSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                callback.onFinished(0, null);
            }

            @Override
            public void onContinueGame() {
                callback.onFinished(1, null);
            }
        });

    }


    /**
     * login rsp
     */
    @Override
    public boolean onLoginRsp(ZKChannelUserInfo loginInfo) {
        LogUtil.d("onLoginRsp ZKChannelUserInfo");

        UnionUserInfo info = new UnionUserInfo();
        // Kept for later buy calls as well as passed to the SDK here.
        this.accessToken = loginInfo.getAccesstoken();
        info.setAccess_token(loginInfo.getAccesstoken());
        info.setUnion_user_id(loginInfo.getUserId());
        UnionSDK.getInstance().onLoginRsp(activity, info);
        // The pay upload runs after the SDK has the login info, using the activity stored by init.
        PayManager.getInstance().uploadPay(activity);
        // Returns false in every case.
        return false;
    }
}
