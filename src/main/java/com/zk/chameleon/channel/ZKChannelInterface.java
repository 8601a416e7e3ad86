/*
 * Routes a game's SDK calls through one channel implementation picked at startup and through
 * ThirdPluginManager's sub-channel plugins, while ZKEventAnalysisCenter makes the publisher-side
 * init, login, order and report requests. All state is static: loadChannelImp fills _channelAPI
 * and the three ids, init checks those ids, and isInit becomes true once the channel reports a
 * success status; logout, onLoginRsp and every buy overload throw until then. Login runs channel
 * login, then publisher login, then onLoginRsp, then the game's callback. Buy runs publisher order
 * creation, then channel payment, then plugin payment. An optional user-center float window and a
 * phone-binding dialog depend on the login state.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galratro.core.adapter.UserCenterAdapter;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.shellsdk.h5.exception.GalraTroRuntimeException;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.zk.chameleon.plugin.ThirdPluginManager;
import com.zk.chameleon.ui.dialog.ProtocolDialog;
import com.galratro.newui.protocol.ProtocolDialogV2;
import com.zk.chameleon.ui.h5.OpenLinkActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZKChannelInterface {

    /**
     * Activity used by the protocol dialog, onLoginRsp, logout and exit. showProtocol always
     * overwrites it, while init only fills it when it is still null, so the activity passed to
     * showProtocol wins.
     */
    public static Activity context;

    /**
     * Channel implementation chosen by loadChannelImp. init, login, logout, the buy overloads,
     * onCreate and onActivityResult call it without a null check, so loadChannelImp must run
     * before them.
     */
    public static ChannelAPI _channelAPI = null;

    /**
     * Becomes true only when the channel's init callback reports status 0, 1 or 2, and nothing
     * here resets it.
     */
    public static boolean isInit = false;
    /**
     * Set only by the code-based publisher login. registerUserContactInfo skips its request while
     * this is null, and the binding dialog reads its access token.
     */
    private static ZKChannelUserInfo zkUserInfo;
    public static RoleInfo currentRoleInfo;
    /**
     * Game, channel and package ids filled by loadChannelImp and passed to every
     * ZKEventAnalysisCenter call; init refuses to start while any of them is null.
     */
    public static String game_id;
    public static String channel_id;
    public static String package_id;
    public static ZKChannelUnionCallBack<Integer> mUnionCallBack;

    /**
     * Value of the ZK_FX_REDPACKET metadata, read in init. Only the exact string "true" turns on
     * the user-center paths, so null, empty or "TRUE" all leave them off.
     */
    private static String isOpen = "";
    /**
     * Verify-code button of the most recent binding dialog, shared with the static countdown
     * timer, which updates whatever button this holds.
     */
    private static TextView getVerifyCodeButton;

    /**
     * Publisher order number from the last order response. Each buy overwrites it, and it goes to
     * the channel in place of the game's out_trade_no.
     */
    public static String fxOder = "";

    /**
     * Makes the phone-binding check run at most once per process; it is set after the first
     * attempt even when that attempt sends no request.
     */
    private static boolean isRegisterUserContactInfo = false;
    public static boolean isH5GameBoot;

    static ZKAdListener mZkAdListener;

    /**
     * One shared timer counts down 60 seconds in 1-second ticks and writes the remaining whole
     * seconds onto whichever button getVerifyCodeButton holds. For example, 45000 ms left shows "45".
     * The button is disabled until onFinish re-enables it.
     */
    private static CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // showDialog assigns getVerifyCodeButton, so a tick can arrive before any dialog exists.
            if (getVerifyCodeButton == null) {
                return;
            }
            getVerifyCodeButton.setEnabled(false);
            // Integer division truncates, so 59,400 ms left shows 59.
            getVerifyCodeButton.setText((millisUntilFinished / 1000) + "");
        }

        @Override
        public void onFinish() {
            if (getVerifyCodeButton == null) {
                return;
            }
            getVerifyCodeButton.setEnabled(true);
            // onFinish also runs when the close button or a failed code request calls it directly,
            // so this is the one place that restores the button.
            getVerifyCodeButton.setText("重新获取");
        }
    };

    /**
     * Raw payload of the last channel login that reported status 0, kept even if the publisher
     * login that follows fails.
     */
    public static JSONObject mJSONObject;
    /**
     * The game's requested total_fee from the latest buy whose order was created, kept because the
     * channel receives the server's real_price instead.
     */
    public static int originalTotal;


    /**
     * Picks the ChannelAPI for the channel project named in the SDK config and caches the game,
     * channel and package ids. It must run before init, which shows a blocking error when any id
     * is null.
     */
    public static void loadChannelImp(Context context) {
        _channelAPI = ChannelManager.getInstance().loadChannelAPI(ZKChannelSdkInfo.getChannelProject(context));
        /**
         * 初始化参数
         */
        game_id = ZKChannelSdkInfo.getAgentGameID(context);
        channel_id = ZKChannelSdkInfo.getAgentChannelID(context);
        package_id = ZKChannelSdkInfo.getAgentPackageID(context);
    }

    /**
     * Returns the ids in the order game, channel, package. Before init it only logs, so the array
     * holds nulls if loadChannelImp has not run.
     */
    public static String[] getZKChannelInfo() {
        if (!isInit) {
            LogUtil.d("UnionSDK", "u should do init frist");
        }
        return new String[]{game_id, channel_id, package_id};
    }

    public static void showProtocol(Activity activity, ZKChannelUnionCallBack<Integer> unionCallBack) {
        // Stored before zkProtocol because show builds the dialog from the static context, not
        // from a parameter.
        context = activity;
        zkProtocol(activity, unionCallBack);
    }

    /**
     * Decides whether the agreement dialog is needed. A stored "isAgree" skips the network;
     * otherwise a signed request asks the agreement service whether to show the dialog and with
     * which texts. Every path ends either in the dialog or in start, so the game continues whether
     * or not the service is reachable.
     */
    private static void zkProtocol(final Activity activity, final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        // SdkInfo is initialised here as well as in init, since the metadata and union channel
        // read below come from it.
        SdkInfo.getInstance().init(activity);
        Log.d("Union", "zkProtocol");
        final boolean isAgree = PreferenceUtil.getBoolean(activity, "isAgree");

        Log.d("Union", "zkProtocol_isagree:" + isAgree);
        // Once agreement is stored, the call completes synchronously, with no request and no
        // dialog.
        if(isAgree){
            start(channelUnionCallBack);
            return;
        }

        Log.d("zkProtocol", "ADID:" + SdkInfo.getInstance().getUnionChannel());
        int appId = 0;
        int adId = 0;
        // Both values share one try block. If ZK_APPID is missing or not a number, the ad id is
        // never parsed and both stay 0; a valid app id with a bad union channel sends that app id
        // with ad id 0.
        try {

            appId = Integer.parseInt(SdkInfo.getInstance().getMetaData("ZK_APPID"));
            adId = Integer.parseInt(SdkInfo.getInstance().getUnionChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String zkOaid = PreferenceUtil.getString(activity, "zkOaid");
        String trace_id = UUID.randomUUID().toString().toLowerCase();
        // Seconds since the epoch, narrowed to int.
        int ts = (int) (System.currentTimeMillis() / 1000);
        // A TreeMap iterates in sorted key order, so getSign sees ad_id, client_id, game_id,
        // trace_id, ts in that order. sign is added only after it is computed, so it is not part
        // of its own input.
        Map<String, Object> params = new TreeMap<>();
        params.put("game_id", appId);
        params.put("ad_id", adId);
        params.put("client_id", zkOaid);
        params.put("trace_id", trace_id);
        params.put("ts", ts);
        String sign = ServiceInfo.getSign(params);
        params.put("sign", sign);
        HttpUtil.getInstance().post("https://agreement-service.example/api/v1/agreement/get", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As with an answer that can't be read, the start goes on without the dialog.
                start(channelUnionCallBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body at once. Of the outcomes below, only the dialog
                // branch is posted to the UI thread; the others call start directly.
                String responseBody = response.body().string();
                Log.d("Union ProtocolActivity", "response body = " + responseBody);
                try {
                    JSONObject result = new JSONObject(responseBody);
                    final JSONObject data = result.optJSONObject("data");
                    // getInt throws JSONException when ret is missing or not a number, and the
                    // catch below turns that into a plain start.
                    int ret = result.getInt("ret");
                    if (ret == 1) {
                        final String main_title = data.optString("main_title");
                        final String main_content = data.optString("main_content");
                        final String agree_button = data.optString("agree_button");
                        final String disagree_button = data.optString("disagree_button");
                        final String confirm_content = data.optString("confirm_content");
                        final String review_button = data.optString("review_button");
                        final String exit_button = data.optString("exit_button");
                        // optBoolean gives false for a missing or non-boolean flag, so such an
                        // answer starts without a dialog.
                        final Boolean show = data.optBoolean("show");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (show) {
                                    show(main_title, main_content, agree_button, disagree_button, confirm_content, review_button, exit_button, channelUnionCallBack);
                                } else {
                                    start(channelUnionCallBack);
                                }
                            }
                        });
                    } else {
                        // Any ret other than 1 is treated like a failed request: no dialog, and
                        // the game continues.
                        start(channelUnionCallBack);
                    }

                } catch (JSONException e) {
                    start(channelUnionCallBack);
                }
            }
        });

    }

    /**
     * Single exit of the protocol flow. It only ever reports success with 0, and it runs on
     * whichever thread reached it, because the network branches call it without posting to the UI
     * thread.
     */
    private static void start(ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        channelUnionCallBack.onSuccess(0);
    }

    /**
     * Builds the agreement dialog from the server texts and shows it on the static context's
     * fragment manager; agreeing leads to start through the dialog's onSuccess.
     */
    private static void show(String main_title, String main_content, String agree_button, String disagree_button, String confirm_content, String review_button, String exit_button, final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        ProtocolDialogV2 protocolDialogV2 = new ProtocolDialogV2();
        protocolDialogV2.setContext(context);
        protocolDialogV2.setAgree_button(agree_button);
        protocolDialogV2.setMain_content(main_content);
        protocolDialogV2.setMain_title(main_title);
        protocolDialogV2.setDisagree_button(disagree_button);
        protocolDialogV2.setConfirm_content(confirm_content);
        protocolDialogV2.setExit_button(exit_button);
        protocolDialogV2.setReview_button(review_button);
        protocolDialogV2.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                start(channelUnionCallBack);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        // If showing the dialog throws, start still runs, so the game is not left waiting on a
        // dialog that never appeared.
        try {
            protocolDialogV2.show(context.getFragmentManager(), "ProtocolDialog");
        } catch (Exception e) {
            start(channelUnionCallBack);
            Log.e("Union", "dialog show error" + e.toString());
        }
    }

    /**
     * Prepares device and SDK info, starts the channel SDK, reads the red-packet switch and starts
     * the plugins with the same callback. The channel's result arrives later through channelInit.
     */
    public static void init(final Activity activity, ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (null == context) {
            context = activity;
        }

        // Reached when loadChannelImp was not called or the config lacked an id. The player sees a
        // toast and a non-cancelable dialog whose only button closes the activity, and the
        // callback is never invoked.
        if (null == game_id || null == package_id || null == channel_id) {
            Toast.makeText(activity, "初始化失败,渠道信息不能为空", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //退出
                    dialog.dismiss();
                    activity.finish();
                }
            }).setMessage("初始化失败,渠道信息为空").create().show();
        } else {
            // Device and SDK info, plus the extra device data, are prepared before channelInit and
            // before isOpen reads metadata from SdkInfo.
            DeviceInfo.getInstance().init(activity);
            SdkInfo.getInstance().init(activity);
            DeviceInfo.getInstance().prepareExtraData();

            // 渠道
            channelInit(activity, channelUnionCallBack);

            // Read again on every init call; logout, onLoginRsp and the lifecycle methods consult
            // it.
            isOpen = SdkInfo.getInstance().getMetaData("ZK_FX_REDPACKET");
            LogUtil.d("===ZKChannelInterface", "init 是否开启红包功能" + isOpen);

            // 子渠道初始化
            ThirdPluginManager.getInstance().init(activity, channelUnionCallBack);


        }
    }

    /*
     * 渠道SDK初始化
     * */
    private static void channelInit(final Activity activity, final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        // The channel result is posted to the UI thread. Statuses 0, 1 and 2 mark the SDK
        // initialised and report onSuccess(0), 1008 reports a failure, and any other status, say
        // 3, reports nothing and leaves isInit false.
        _channelAPI.init(activity, new IDispatcherCb() {
            @Override
            public void onFinished(final int status, final JSONObject jsonObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs before the status check, so the analysis center gets the ids even
                        // when init fails.
                        ZKEventAnalysisCenter.Init(game_id, package_id, channel_id);
                        switch (status) {
                            case 0:
                            case 1:
                            case 2:
                                isInit = true;
                                // isInit is set before the callback, so calls made from inside
                                // onSuccess already pass the init checks.
                                channelUnionCallBack.onSuccess(0);
                                break;
                            case 1008:
                                channelUnionCallBack.onFailure(1008, "初始化失败");
                                break;
                        }
                    }
                });
            }
        });
    }


    /**
     * 登录
     *
     * @param activity
     * @param channelUnionCallBack  presenter
     * @param accountActionListener
     */
    public static void login(final Activity activity,
                             final ZKChannelUnionCallBack<JSONObject> channelUnionCallBack,
                             final ZKChannelAccountActionListener accountActionListener) {
        // The whole login, including the channel call, starts on the UI thread, and the channel's
        // result is posted back to it before branching.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.login(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(final int status, final JSONObject jsonObject) {
                        if (jsonObject != null) {

                            Log.d("UnionSDK", "买量接口登录返回结果：" + status);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 0 is a channel login, 4 is an account logout, and every
                                // other status reaches the game as a failure with the channel
                                // payload as text.
                                switch (status) {
                                    case 0: // 登录成功
                                        Map<String, Object> channelLoginInfo = new HashMap<>();
                                        // The channel's auth code picks the route below: a code
                                        // means publisher login by code, and no code means the
                                        // whole payload goes to loginWithoutCode.
                                        String auth_code = jsonObject.optString("code");
                                        mJSONObject = jsonObject;
                                        Log.d("UnionSDK", "渠道登录回传的参数：" + jsonObject.names());
                                        // A non-empty session_id takes the shortest route. The
                                        // channel payload goes straight to the game, and the user
                                        // info built here is a local object used only for the
                                        // analysis center, so the static zkUserInfo, UserManager
                                        // and the plugins are left untouched.
                                        if (!TextUtils.isEmpty(jsonObject.optString("session_id"))) { // 特殊渠道,直接登录成功
                                            Log.d("UnionSDK", "特殊渠道 yyb");
                                            ZKChannelUserInfo zkUserInfo = new ZKChannelUserInfo();
                                            zkUserInfo.setUserId(jsonObject.optString("user_id"));
                                            ZKEventAnalysisCenter.setUserInfo(zkUserInfo);
                                            // The game receives the channel's own payload here,
                                            // not the renamed cp fields that the other routes
                                            // deliver.
                                            channelUnionCallBack.onSuccess(jsonObject);
                                        } else {
                                            if (!TextUtils.isEmpty(auth_code)) {
                                                // The publisher request carries the auth code, the
                                                // agent app id and, when the channel set one, its
                                                // loginExtra object.
                                                channelLoginInfo.put("code", auth_code);
                                                channelLoginInfo.put("app_id", SdkInfo.getInstance().getAgentAppId());
                                                if (_channelAPI.loginExtra != null) {
                                                    channelLoginInfo.put("extra", _channelAPI.loginExtra);
                                                }
                                                LogUtil.d("UnionSDK", "channelLoginInfo:" + channelLoginInfo.keySet());
                                                ZKEventAnalysisCenter.Login(game_id, package_id, channel_id, channelLoginInfo, new IDispatcherCb() {
                                                    @Override
                                                    public void onFinished(int status, JSONObject jsonObject) {
                                                        Log.d("UnionSDK", "发行登录返回结果：" + status);
                                                        if (status == 0) {
                                                            // Assigns the static field, which the phone-binding
                                                            // request and dialog read later; VIP is always false
                                                            // on this route.
                                                            zkUserInfo = new ZKChannelUserInfo();
                                                            zkUserInfo.setUserId(jsonObject.optString("user_id"));
                                                            zkUserInfo.setUserAccount(jsonObject.optString("user_name"));
                                                            zkUserInfo.setAccesstoken(jsonObject.optString("access_token"));
                                                            zkUserInfo.setVip(false);
                                                            // The game gets only the publisher's cp_userID and
                                                            // cp_sessionID, renamed to user_id and session_id,
                                                            // and never the access token. Missing keys become
                                                            // empty strings.
                                                            final JSONObject cp_jsonObject = new JSONObject();
                                                            try {
                                                                cp_jsonObject.put("user_id", jsonObject.optString("cp_userID"));
                                                                cp_jsonObject.put("session_id", jsonObject.optString("cp_sessionID"));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Order matters here. The channel and this class
                                                            // record the user first, so UserManager and the user
                                                            // center are set before the game hears of the login.
                                                            // onLoginRsp throws if init never succeeded. The
                                                            // plugins log in last, with the same callback.
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The channel's own onLoginRsp comes first and
                                                                    // receives the same user object.
                                                                    _channelAPI.onLoginRsp(zkUserInfo);// 渠道使用
                                                                    onLoginRsp(zkUserInfo);
                                                                    channelUnionCallBack.onSuccess(cp_jsonObject);
                                                                    ThirdPluginManager.getInstance().login(activity, channelUnionCallBack);// 子渠道

                                                                }
                                                            });

                                                        } else {

                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The publisher's status and response text reach the
                                                                    // game unchanged as the failure.
                                                                    channelUnionCallBack.onFailure(status, jsonObject.toString());
                                                                }
                                                            });
                                                        }
                                                    }
                                                });


                                            } else {
                                                Log.d("UnionSDK", "channelLoginInfo:" + jsonObject.names());
                                                // With no code, the channel payload is forwarded as
                                                // is. This route fills no zkUserInfo and calls
                                                // neither onLoginRsp nor plugin login, so the user
                                                // center is not set up, and unless an earlier code
                                                // login set zkUserInfo, phone binding sends nothing.
                                                ZKEventAnalysisCenter.loginWithoutCode(game_id, package_id, channel_id, jsonObject, new IDispatcherCb() {
                                                    @Override
                                                    public void onFinished(int status, JSONObject jsonObject) {
                                                        Log.d("UnionSDK", "loginWithoutCode接口登录返回结果：" + status);
                                                        if (status == 0) {
                                                            final JSONObject cp_jsonObject = new JSONObject();
                                                            try {
                                                                cp_jsonObject.put("user_id", jsonObject.optString("cp_userID"));
                                                                cp_jsonObject.put("session_id", jsonObject.optString("cp_sessionID"));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            LogUtil.d("UnionSDK", "trans2cp:" + cp_jsonObject.names());
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    channelUnionCallBack.onSuccess(cp_jsonObject);
                                                                }
                                                            });
                                                        } else {

                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    channelUnionCallBack.onFailure(status, jsonObject.toString());
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        break;
                                    case 4: // 账号注销

                                        // Channel status 4 goes to the account listener, not to
                                        // the login callback.
                                        accountActionListener.onAccountLogout();
                                        break;
                                    default: // 渠道自定义
                                        // A null payload is replaced by "{}" text, so the game
                                        // always receives JSON text.
                                        if (jsonObject == null) {
                                            channelUnionCallBack.onFailure(status, new JSONObject().toString());
                                        } else {
                                            Log.d("UnionSDK", "其它登录返回结果：" + status);
                                            channelUnionCallBack.onFailure(status, jsonObject.toString());
                                        }
                                        break;
                                }
                            }
                        });

                    }
                }, new ZKChannelAccountActionListener() {
                    // Logout events that the channel raises on its own, outside a login result,
                    // reach the game on the UI thread.
                    @Override
                    public void onAccountLogout() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accountActionListener.onAccountLogout();
                            }
                        });
                    }
                });
            }
        });


    }


    /**
     * Logs out of the channel and then the plugins, and hides the user center at once; it throws
     * if init never succeeded.
     */
    public static void logout(final Activity activity) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke logout, sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.logout(activity, new IDispatcherCb() {

                    @Override
                    public void onFinished(final int status, final JSONObject jsonObject) {
                        // Runs for any status. The plugins are logged out with no callback, so the
                        // game gets no logout result from here.
                        Log.d("UnionSDK", "channel logout success");
                        // 子渠道
                        ThirdPluginManager.getInstance().logout(activity, null);
                    }
                });
            }
        });

        // This part runs right away, not after the channel answers. Clearing is_login stops
        // onResume from bringing the float window back.
        if ("true".equals(isOpen)) {
            if (mUserCenterAdapter != null) {
                PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
                mUserCenterAdapter.hideFloatWindow();
                mUserCenterAdapter.hideFloatWindowDetail();
            }

        }


    }


    /**
     * Created by onLoginRsp only when the switch is "true"; every use checks it for null, since a
     * code login may never have happened.
     */
    private static UserCenterAdapter mUserCenterAdapter;

    /**
     * Publishes the logged-in account to UserManager and the plugins and, with the switch on, sets
     * up the user center. It always returns false and throws if init never succeeded.
     */
    public static boolean onLoginRsp(ZKChannelUserInfo zkUserInfo) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke onLoginRsp, sdk not init");
        }
        // Only the token, user id and account are copied; the VIP flag is not.
        UnionUserInfo unionUserInfo = new UnionUserInfo();
        unionUserInfo.setAccess_token(zkUserInfo.getAccesstoken());
        unionUserInfo.setUnion_user_id(zkUserInfo.getUserId());
        unionUserInfo.setUnion_user_account(zkUserInfo.getUserAccount());
        // UserManager's account is replaced on every successful code login.
        UserManager.getInstance().setUserInfo(unionUserInfo);
        LogUtil.d("===onLoginRsp", "userInfo:" + zkUserInfo.getUserId());
        //子渠道处理

        ThirdPluginManager.getInstance().onLoginRsp(context, zkUserInfo);

        if ("true".equals(isOpen)) {
            // Fresco is initialised before the adapter is built, and a new adapter is created on
            // every login while the switch is on.
            Fresco.initialize(context);
            mUserCenterAdapter = new UserCenterAdapter(context);
            // is_login is what onResume reads to decide whether to show the float window.
            PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", true);
            mUserCenterAdapter.setUserInfo(unionUserInfo);


        }
        return false;
    }

    /**
     * Asks the channel how to exit; with no channel loaded it returns without calling the
     * callback.
     */
    public static void exit(final Activity activity, final ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!(_channelAPI == null)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _channelAPI.exit(activity, new IDispatcherCb() {
                        @Override
                        public void onFinished(final int status, JSONObject jsonObject) {
                            // The channel result is used directly here, not posted to the UI
                            // thread. -1 tells the game to show its own exit dialog, 0 means the
                            // channel handled the exit, and 1 means keep playing; other statuses
                            // produce no callback.
                            switch (status) {
                                case -1:// 渠道退出,弹出退出框
                                    Log.d("UnionSDK", "alert cp exit");
                                    zkChannelUnionCallBack.onFailure(-1, "游戏退出框");
                                    break;
                                case 0: //渠道退出
                                    Log.d("UnionSDK", "channel exit success");
                                    zkChannelUnionCallBack.onSuccess(0);
                                    // Plugins learn of the exit only after the game's onSuccess(0)
                                    // has run.
                                    ThirdPluginManager.getInstance().exit(context, zkChannelUnionCallBack);
                                    break;
                                case 1: //渠道退出失败
                                    Log.d("UnionSDK", "channel exit fail");
                                    zkChannelUnionCallBack.onFailure(1, "继续游戏");
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike most lifecycle methods, this has no null check, so loadChannelImp must come first.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        _channelAPI.onCreate(activity, savedInstanceState);
        ThirdPluginManager.getInstance().onCreate(activity, savedInstanceState);
    }


    /**
     * Shows ProtocolDialog whatever isAgree holds. context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public static void hookProtocol(Context context) {
        PreferenceUtil.getBoolean(context, "isAgree");
        ProtocolDialog protocolDialog = new ProtocolDialog();
        protocolDialog.setContext(context);
        protocolDialog.show(((Activity) context).getFragmentManager(), "ProtocolDialog");
    }

    /**
     * Fills role level "1", balance 0, VIP level "1" and party name "无帮派", then delegates to the
     * 17-argument overload. Both methods throw if init never succeeded.
     */
    @Deprecated
    public static void buy(Activity activity,
                           String out_trade_no,
                           int total_fee, // 充值金额
                           String product_id,
                           String product_name,
                           int coin,
                           String product_desc,
                           String role_id,
                           String role_name,
                           String server_id,
                           String server_name,
                           String extend,// 透传
                           ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }

        Log.d("UnionSDK", "buy0:");
        buy(activity,
                out_trade_no,
                total_fee,
                product_id,
                product_name,
                coin,
                product_desc,
                role_id,
                role_name,
                "1",
                0,
                "1",
                "无帮派",
                server_id,
                server_name,
                extend,
                zkChannelUnionCallBack);
    }

    /**
     * Creates a publisher order, pays through the channel with the server's order number and
     * price, then tells the plugins. Only the fields set below go to the publisher; role level,
     * balance, VIP level and party name go only to the channel.
     */
    public static void buy(Activity activity,
                           String out_trade_no,
                           int total_fee, // 充值金额
                           String product_id,
                           String product_name,
                           int coin,
                           String product_desc,
                           String role_id,
                           String role_name,
                           String role_level,
                           int role_balance,
                           String vip_level,
                           String party_name,
                           String server_id,
                           String server_name,
                           String extend,// 透传
                           ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        // Declared final so the nested callbacks can hand this same object to the plugins after
        // payment.
        final ZKAgentPayInfo payInfo = new ZKAgentPayInfo();
        payInfo.setOut_trade_no(out_trade_no);
        payInfo.setRole_name(role_name);
        payInfo.setRole_id(role_id);
        payInfo.setCoin(coin);
        payInfo.setServer_name(server_name);
        payInfo.setProduct_id(product_id);
        payInfo.setTotal_fee(total_fee);
        payInfo.setServer_id(server_id);
        payInfo.setExtend(extend);
        Log.d("UnionSDK", "payinfo2Server:" + payInfo.toString());
        ZKEventAnalysisCenter.Buy(game_id, package_id, channel_id, payInfo, new IDispatcherCb() {
            @Override
            public void onFinished(int status, final JSONObject jsonObject) {
                // Only -1 counts as an order failure; any other status goes on to payment with
                // whatever payload came back.
                if (status != -1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UnionSDK", "buy1:");
                            // The channel is paid with the server's values, not the game's. With
                            // total_fee 600 and real_price 480, the channel gets 480 and
                            // originalTotal keeps 600. A missing real_price becomes 0, and a
                            // missing order_no an empty string.
                            fxOder = jsonObject.optString("order_no");
                            String callback_url = jsonObject.optString("callback_url");
                            int real_price = jsonObject.optInt("real_price");
                            originalTotal = total_fee;
                            _channelAPI.buy(activity,fxOder, real_price, callback_url, product_id, product_name, coin, product_desc, role_id, role_name, role_level, role_balance, vip_level, party_name, server_name, server_id, extend,new IDispatcherCb(){
                                @Override
                                public void onFinished(int status, JSONObject json) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On success the plugins get the payment before the
                                            // game's onSuccess; any non-zero channel status
                                            // becomes a "支付失败" failure carrying that status.
                                            if (status == 0) {
                                                ThirdPluginManager.getInstance().pay(activity, payInfo, zkChannelUnionCallBack);
                                                zkChannelUnionCallBack.onSuccess(0);
                                            } else {
                                                zkChannelUnionCallBack.onFailure(status, "支付失败");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    // Unlike the success path, this failure is not posted to the UI thread.
                    zkChannelUnionCallBack.onFailure(status, "获取订单失败");
                }

            }
        });
    }

    /**
     * Same flow as the 17-argument buy, except that notify_url is also stored in the order sent to
     * the publisher. The channel is called through the shorter signature, which takes no role
     * level, balance, VIP level or party name.
     */
    public static void buy(Activity activity,
                           String out_trade_no,
                           int total_fee, // 充值金额
                           String product_id,
                           String product_name,
                           int coin,
                           String product_desc,
                           String role_id,
                           String role_name,
                           String role_level,
                           int role_balance,
                           String vip_level,
                           String party_name,
                           String server_id,
                           String server_name,
                           String notify_url,
                           String extend,// 透传
                           JSONObject gameInfo,
                           ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        Log.d("UnionSDK", "cp_extend:" + extend);
        final ZKAgentPayInfo payInfo = new ZKAgentPayInfo();
        payInfo.setOut_trade_no(out_trade_no);
        payInfo.setRole_name(role_name);
        payInfo.setRole_id(role_id);
        payInfo.setCoin(coin);
        payInfo.setServer_name(server_name);
        payInfo.setProduct_id(product_id);
        payInfo.setTotal_fee(total_fee);
        payInfo.setServer_id(server_id);
        // Only this overload sets notify_url on the order.
        payInfo.setNotify_url(notify_url);
        payInfo.setExtend(extend);

        Log.d("UnionSDK", "payinfo2Server3:" + payInfo.toString());
        ZKEventAnalysisCenter.Buy(game_id, package_id, channel_id, payInfo, new IDispatcherCb() {
            @Override
            public void onFinished(int status, final JSONObject jsonObject) {
                // As in the other overloads, only -1 stops the purchase before the channel is
                // asked to pay.
                if (status != -1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UnionSDK", "buy2:");
                            fxOder = jsonObject.optString("order_no");
                            String callback_url = jsonObject.optString("callback_url");
                            int real_price = jsonObject.optInt("real_price");
                            originalTotal = total_fee;
                            _channelAPI.buy(activity,fxOder, real_price, callback_url, product_id, product_name, coin, product_desc, role_id, role_name, server_name, server_id, extend,new IDispatcherCb(){
                                @Override
                                public void onFinished(int status, JSONObject json) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (status == 0) {
                                                ThirdPluginManager.getInstance().pay(activity, payInfo, zkChannelUnionCallBack);
                                                zkChannelUnionCallBack.onSuccess(0);
                                            } else {
                                                zkChannelUnionCallBack.onFailure(status, "支付失败");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    zkChannelUnionCallBack.onFailure(status, "获取订单失败");
                }

            }
        });

    }
    /**
     * Same as the notify_url overload without notify_url. The order holds the same fields as in
     * the 17-argument buy, and the channel call uses the shorter signature.
     */
    public static void buy(Activity activity,
                           String out_trade_no,
                           int total_fee, // 充值金额
                           String product_id,
                           String product_name,
                           int coin,
                           String product_desc,
                           String role_id,
                           String role_name,
                           String role_level,
                           int role_balance,
                           String vip_level,
                           String party_name,
                           String server_id,
                           String server_name,
                           String extend,// 透传
                           JSONObject gameInfo,
                           ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        Log.d("UnionSDK", "cp_extend:" + extend);
        final ZKAgentPayInfo payInfo = new ZKAgentPayInfo();

        payInfo.setOut_trade_no(out_trade_no);
        payInfo.setRole_name(role_name);
        payInfo.setRole_id(role_id);
        payInfo.setCoin(coin);
        payInfo.setServer_name(server_name);
        payInfo.setProduct_id(product_id);
        payInfo.setTotal_fee(total_fee);
        payInfo.setServer_id(server_id);
        payInfo.setExtend(extend);

        Log.d("UnionSDK", "payinfo2Server2:" + payInfo.toString());
        ZKEventAnalysisCenter.Buy(game_id, package_id, channel_id, payInfo, new IDispatcherCb() {
            @Override
            public void onFinished(int status, final JSONObject jsonObject) {
                if (status != -1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UnionSDK", "buy2:");
                            fxOder = jsonObject.optString("order_no");
                            String callback_url = jsonObject.optString("callback_url");
                            int real_price = jsonObject.optInt("real_price");
                            originalTotal = total_fee;
                            _channelAPI.buy(activity,fxOder, real_price, callback_url, product_id, product_name, coin, product_desc, role_id, role_name, server_name, server_id, extend,new IDispatcherCb(){
                                @Override
                                public void onFinished(int status, JSONObject json) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (status == 0) {
                                                ThirdPluginManager.getInstance().pay(activity, payInfo, zkChannelUnionCallBack);
                                                zkChannelUnionCallBack.onSuccess(0);
                                            } else {
                                                zkChannelUnionCallBack.onFailure(status, "支付失败");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    zkChannelUnionCallBack.onFailure(status, "获取订单失败");
                }

            }
        });

    }

    /**
     * Pausing hides the float window; onResume shows it again only while is_login holds.
     */
    public static void onPause(Activity activity) {

        if (_channelAPI != null) {
            _channelAPI.onPause(activity);
        }
        // Plugins are paused even when no channel is loaded.
        ThirdPluginManager.getInstance().onPause(activity);
        if("true".equals(isOpen)){
            if (mUserCenterAdapter != null) {
                mUserCenterAdapter.hideFloatWindow();
            }
        }
    }

    /**
     * The float window comes back only when the switch is on, the stored is_login is true and an
     * adapter exists.
     */
    public static void onResume(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onResume(activity);
        }
        ThirdPluginManager.getInstance().onResume(activity);
        if("true".equals(isOpen)){
            // is_login lives in the application's preferences. onLoginRsp sets it to true, and
            // logout and onDestroy clear it.
            if (PreferenceUtil.getBoolean(activity.getApplicationContext(), "is_login")) {
                if (mUserCenterAdapter != null) {
                    mUserCenterAdapter.showFloatWindow();
                }
            }
        }
        
    }

    public static void onStop(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onStop(activity);
        }
        ThirdPluginManager.getInstance().onStop(activity);
    }

    /**
     * Clears is_login and releases the adapter, so the float window stays hidden until the next
     * login.
     */
    public static void onDestroy(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onDestroy(activity);
        }
        ThirdPluginManager.getInstance().onDestroy(activity);

        if("true".equals(isOpen)){
            PreferenceUtil.putBoolean(activity.getApplicationContext(), "is_login", false);
            if (mUserCenterAdapter != null) {
                mUserCenterAdapter.release();
            }
        }


    }

    public static void onRestart(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onRestart(activity);
        }
        ThirdPluginManager.getInstance().onRestart(activity);
    }

    /**
     * There is no channel null check here. The user center gets the result only with the switch
     * on, while the plugins always get it.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
        if("true".equals(isOpen)){
            if (mUserCenterAdapter != null) {
                mUserCenterAdapter.onActivityResult(requestCode,resultCode,data);
            }
        }
        //子渠道推送
        ThirdPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }


    public static void onNewIntent(Activity activity, Intent intent) {
        if (_channelAPI != null) {
            _channelAPI.onNewIntent(activity, intent);
        }
        ThirdPluginManager.getInstance().onNewIntent(activity, intent);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        if (_channelAPI != null) {
            Log.d("UnionSDK","onrequestPermission");
            _channelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        // Plugins receive the permission result without the activity.
        ThirdPluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * report_action is "0" for role creation and "1" for level-up, as chosen in uploadInformation.
     */
    private static void uploadRoleInfo(JSONObject roleObj, final String report_action, final String serverId) {

        // The serverId argument is the same server_id that roleObj already holds.
        ZKEventAnalysisCenter.UploadRoleInfo(game_id, package_id, channel_id, roleObj, report_action, serverId);
    }

    private static void enterGameInfo(String is_first_access, String has_role, final String serverId) {
        ZKEventAnalysisCenter.EnterGameInfo(game_id, package_id, channel_id, is_first_access, has_role, serverId);
    }

    private static void enterGameServerInfo(JSONObject roleObj, final String serverId) {
        ZKEventAnalysisCenter.EnterGameServerInfo(game_id, package_id, channel_id, serverId, roleObj);
    }

    /**
     * Every action goes to the channel's logReport. Only the four actions in the switch are also
     * sent to the publisher, each in its own try block, so a failure there is only printed.
     * roleInfo must not be null, since it is logged first.
     */
    public static void uploadInformation(Activity activity, InfomationType action, JSONObject roleInfo) {
        Log.d("UnionSDK", "uploadInfomationFromCP:" + action + "_" + roleInfo.toString());
        if (_channelAPI != null) {
            _channelAPI.logReport(activity, action, roleInfo);
            Log.d("UnionSDK", "uploadInfomationFromCP:logReport");

        }
        // The check runs once per process, and only for a host package whose name contains the
        // fragment below. The flag is set even when registerUserContactInfo ends without a
        // request.
        if (!isRegisterUserContactInfo) {

            if (activity != null && activity.getPackageName().contains("bytedance.gamecenter")) {
                registerUserContactInfo(activity);
                isRegisterUserContactInfo = true;
            }
        }
        switch (action) {
            // ENTER_LOGIN_SERVER reads is_first_access, has_role and server_id; missing keys are
            // sent as empty strings.
            case ENTER_LOGIN_SERVER:
                try {
                    enterGameInfo(roleInfo.optString("is_first_access"), roleInfo.optString("has_role"), roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ENTER_GAME_SERVER:
                try {
                    // The whole role object is sent, with its server_id also passed separately.
                    enterGameServerInfo(roleInfo, roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ROLE_CREATE:
                try {
                    uploadRoleInfo(roleInfo, "0", roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ROLE_LEVEL_UP:
                try {
                    uploadRoleInfo(roleInfo, "1", roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Decides whether to offer phone binding. A request is made when no prompt time is stored, or
     * when enough time has passed, and the dialog opens only if the server answers 1.
     */
    private static void registerUserContactInfo(final Activity activity) {
        LogUtil.d("UnionSDK", "registerUserContactInfo:");
        long cur_time = System.currentTimeMillis();
        long base_time = PreferenceUtil.getLong(activity, "base_time");

        long install_time = PreferenceUtil.getLong(activity, "install_time");
        // The first call records install time, but the local install_time stays 0 for this call.
        // That makes isNeedPop true, although base_time == 0 already triggers the request.
        if (install_time == 0) {
            PreferenceUtil.putLong(activity, "install_time", cur_time);

        }
        //zk判断循环时间，一天后有可能更新弹窗
        boolean isNeedUpdate = (cur_time - base_time) >= 24 * 60 * 60 * 1000;
        //zk判断第一次弹窗，3天后
        boolean isNeedPop = (cur_time - install_time) >= 24 * 60 * 60 * 1000 * 3;
        //zk从开始到更新的时间
        boolean isNeedAll = (cur_time - base_time) >= 24 * 60 * 60 * 1000 * 3;
        LogUtil.d("===zkfx弹窗间隔时间:", isNeedUpdate + "_" + isNeedPop);
        // Within three days of install, one day since the last prompt is enough; after that, three
        // days are needed. Installed 5 days ago and last prompted 2 days ago gives isNeedPop true
        // and isNeedAll false, so nothing is asked. Installed 2 days ago and last prompted 30
        // hours ago gives isNeedPop false and isNeedUpdate true, so it asks. Three days is
        // 259,200,000 ms, which fits in an int.
        if (base_time == 0 || (!isNeedPop && isNeedUpdate) || (isNeedPop && isNeedAll)) {
            // Without a code-based login there is no token, so the check ends silently, and it is
            // not retried in this process because isRegisterUserContactInfo is set afterwards.
            if (zkUserInfo == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", zkUserInfo.getAccesstoken());
            AccountHttpHelper.getInstance().getContactInfoConfig(activity, params, new UnionCallBack<Integer>() {
                @Override
                public void onSuccess(Integer show) {
                    // Any answer other than 1 leaves base_time and the UI untouched.
                    if (show.intValue() == 1) {

                        // base_time advances only when the server asks for the prompt, so an
                        // answer of 0 leaves it unchanged and the next eligible run asks again.
                        PreferenceUtil.putLong(activity, "base_time", cur_time);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The dialog is always created on the UI thread, whatever thread
                                // the server callback ran on.
                                showDialog(activity);
                            }
                        });

                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }

    }

    /**
     * Builds the binding dialog from layout and view ids resolved by name through UIManager, and
     * wires three controls: close, send a code with a 60-second countdown, and confirm.
     */
    private static void showDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(UIManager.getLayout(context, "zk_register_user_contact_info"), null);
        //获取验证码
        getVerifyCodeButton = (TextView) contentView.findViewById(UIManager.getID(context, "zk_dialog_get_verify_code"));
        //关闭
        ImageView close = (ImageView) contentView.findViewById(UIManager.getID(context, "zk_im_dialog_close"));
        //确定
        Button btnSure = (Button) contentView.findViewById(UIManager.getID(context, "zk_dialog_sure"));
        //手机号
        final EditText phoneNumber = (EditText) contentView.findViewById(UIManager.getID(context, "zk_dialog_edt_phone_number"));
        //验证码
        final EditText verifyCode = (EditText) contentView.findViewById(UIManager.getID(context, "zk_dialog_edt_verify_code"));
        final Dialog dialog = builder.create();
        // The dialog is shown before its content is set and the focus flags are cleared.
        // AlertDialog keeps FLAG_ALT_FOCUSABLE_IM when it has no text field of its own, which
        // would keep the keyboard away from the EditTexts in the content view set afterwards.
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.getWindow().setContentView(contentView);
        // 点击空白区域时不隐藏自定义对话框
        dialog.setCancelable(false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calling onFinish directly restores the button's text and enabled state.
                dialog.dismiss();
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }


            }
        });

        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request; if sending fails, it stops, the button
                // comes back and the error is shown.
                if (validatePhoneNum(phoneNumber.getText().toString())) {
                    if (null != countDownTimer) {
                        countDownTimer.start();
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("phone", phoneNumber.getText().toString());
                    params.put("app_id", SdkInfo.getInstance().getAppId());
                    // time is in milliseconds since the epoch, unlike the seconds-based ts in
                    // zkProtocol.
                    params.put("time", System.currentTimeMillis());
                    AccountHttpHelper.getInstance().getVerifyCode(context, params, new UnionCallBack() {
                        @Override
                        public void onSuccess(Object object) {

                        }

                        @Override
                        public void onFailure(final String msg) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // cancel stops further ticks but does not call onFinish, so
                                    // onFinish is called by hand to re-enable the button.
                                    countDownTimer.cancel();
                                    countDownTimer.onFinish();
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked here; the phone format is checked just before a code
                // is sent.
                if (phoneNumber.getText().toString().isEmpty() || verifyCode.getText().toString().isEmpty()) {
                    Toast.makeText(context, "请输入正确的手机号和验证码", Toast.LENGTH_LONG).show();
                } else {
                    Map<String, Object> params = new HashMap<>();
                    // zkUserInfo is non-null when the dialog opens, because
                    // registerUserContactInfo returns before showing it otherwise.
                    params.put("access_token", zkUserInfo.getAccesstoken());
                    params.put("contact_type", "phone");
                    params.put("contact_number", phoneNumber.getText().toString());
                    params.put("verify_code", verifyCode.getText().toString());
                    // The token, phone number and code go to the server together, and contact_type
                    // is always "phone".
                    AccountHttpHelper.getInstance().registerUserContactInfo(context, params, new UnionCallBack() {
                        @Override
                        public void onSuccess(Object object) {

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "关联成功", Toast.LENGTH_LONG).show();
                                    // The dialog closes only on success; after a failure it stays
                                    // open with the entered values, so the player can retry.
                                    dialog.dismiss();
                                }
                            });

                        }

                        @Override
                        public void onFailure(final String msg) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Accepts exactly eleven characters that start with 1 and parse as a long. "13800000000"
     * passes, "23800000000" returns false at the first digit, "1380000000a" fails the parse and
     * returns false, and null or ten digits returns false at once.
     */
    public static boolean validatePhoneNum(String phoneNum) {
        boolean isHeaderMatch = false;
        boolean isNumeric = false;
        if (phoneNum != null && phoneNum.length() == 11) {
            try {
                // A non-digit first character makes valueOf throw, and the catch turns that into
                // false.
                int begin = Integer.valueOf(phoneNum.substring(0, 1));
                LogUtil.d("begin: " + begin);
                if (begin == 1) {
                    isHeaderMatch = true;
                } else {
                    return isHeaderMatch;
                }
                // The parsed value is discarded. The parse only proves that all eleven characters
                // are digits, since a sign could only appear first, where a 1 is already required.
                Long.parseLong(phoneNum);
                isNumeric = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("validatePhoneNum: " + phoneNum + ", is not number");
            }
        }

        return (isHeaderMatch && isNumeric);
    }


    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (_channelAPI != null) {
            _channelAPI.onConfigurationChanged(activity, newConfig);
        }
        // Plugins get only the new configuration, without the activity.
        ThirdPluginManager.getInstance().onConfigurationChanged(newConfig);
    }


    /**
     * Only the channel is told; the plugins are not.
     */
    public static void onBackPressed(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onBackPressed(activity);
        }
    }


    /**
     * As with onBackPressed, only the channel receives the state bundle.
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        if (_channelAPI != null) {
            _channelAPI.onSaveInstanceState(activity, outState);
        }
    }


    public static void onStart(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onStart(activity);
        }
        ThirdPluginManager.getInstance().onStart(activity);
    }

    /**
     * Opens the link in OpenLinkActivity through the link_url extra, passing the URL as given.
     */
    public static void openLink(Activity activity, String linkUrl) {
        LogUtil.d("openLink:" + linkUrl);
        Intent intent = new Intent(activity, OpenLinkActivity.class);
        intent.putExtra("link_url", linkUrl);
        activity.startActivity(intent);
    }

    /**
     * Calls configReport on a notice class loaded by name, so this works only when that class is
     * packaged. Any lookup, construction or call error is printed and swallowed.
     */
    private void invokeNotificationUi(Context context, String access_token, JSONObject jsonObject) {
        LogUtil.d("===LogicA2", "invokeNotificationUi");
        try {
            Class<?> c = Class.forName("com.galratro.core.notice.InvokeUi");
            Method configReportMethod = c.getDeclaredMethod("configReport", Context.class, String.class, JSONObject.class);
            Object invokeUi = c.newInstance();
            configReportMethod.invoke(invokeUi, context, access_token, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ad module is reached by reflection, so the app runs without it; a missing class or
     * method is only printed.
     */
    public static void initAd(Context context, ZKAdListener zkAdListener) {
        LogUtil.d("initAd");
        try {
            Class<?> c = Class.forName("com.zk.chameleon.channel.ad.ZKAdManager");
            Method initAdMethod = c.getDeclaredMethod("initAd", Context.class, ZKAdListener.class);
            // newInstance needs an accessible no-argument constructor. initAd, adShow and
            // releaseAd each create their own instance, and none is kept here.
            Object adManager = c.newInstance();
            initAdMethod.invoke(adManager, context, zkAdListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void adShow(Activity activity) {
        LogUtil.d("adShow");
        try {
            Class<?> c = Class.forName("com.zk.chameleon.channel.ad.ZKAdManager");
            Method adShowMethod = c.getDeclaredMethod("adShow", Activity.class);
            Object adManager = c.newInstance();
            adShowMethod.invoke(adManager, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来销毁广告
     */
    public static void releaseAd() {
        LogUtil.d("releaseAd");

        try {
            Class<?> c = Class.forName("com.zk.chameleon.channel.ad.ZKAdManager");
            Method releaseAdMethod = c.getDeclaredMethod("releaseAd");
            Object adManager = c.newInstance();
            releaseAdMethod.invoke(adManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
