/*
 * Connects the game's union SDK interface to the UC (9game) SDK. One instance holds the context,
 * the callbacks and the login guard, shared by its methods and by the SDK event receiver, which is
 * registered in onCreate and removed in onDestroy. setLogoutCallBack must come before init, or
 * init fails at once. The UC SDK's init success triggers an activation request to the account
 * server before the game hears of it, and a UC login yields a sid that doLogin trades with the
 * account server for a LoginResponse. pay asks the pay server for a signed order and hands its
 * payload to the UC SDK, so onLoginRsp must have stored the user info first.
 */
package com.zk.xg.ninegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimeUtil;
import com.galratro.core.utils.UiUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.galratro.core.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.IActivityLifecycle;
import com.zk.chameleon.interfaces.IUnionYSdk;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.zk.chameleon.ui.dialog.AnyDilog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionNineGameSDK implements IUnionYSdk,
        IActivityLifecycle {
    private static UnionNineGameSDK sInstance;
    public static final String TAG = "Union9GSDK";
    private UnionUserInfo mUserInfo;
    private UnionCallBack mInitUnionCallBack;
    /**
     * Each callback is kept from the latest call of its method so that events arriving later on
     * eventReceiver can answer it; the pay and login callbacks are replaced on every pay or login
     * call.
     */
    private UnionCallBack mPayUnionCallBack, mUnionLoginCallBack, mLogoutUnionCallBack;
    /**
     * Set by init and read by the event handlers, realInit and several toasts, so init must run
     * before any of those paths.
     */
    private Context mContext;
    private static String mLdUid;
    private ExitCallBack mExitUnionCallBack;

    private UnionNineGameSDK() {
    }

    /**
     * The instance is created on the first call and the same one is returned afterwards; the
     * private constructor leaves no other way to make one.
     */
    public static UnionNineGameSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionNineGameSDK();
        }
        return sInstance;
    }


    /**
     * The logout callback is required because UC logout and account-switch events report only
     * through it; without it the failure goes to callBack.onFailure and the UC SDK is not started.
     * Success is not reported here: it waits for event 1 and then for the activation request in
     * realInit.
     */
    @Override
    public void init(Context context, UnionCallBack callBack) {
        this.mContext = context;
        this.mInitUnionCallBack = callBack;
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        if (callBack == null || context == null) {
            throw new RuntimeException("UnionOPSDK init fail," +
                    "UnionCallBack or context can not be null");
        }
        if (null != mLogoutUnionCallBack) {
            LogUtil.d(TAG, "开始init");
            ParamInfo info = new ParamInfo();
            // The channel app id must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException and init stops here.
            info.setGameId(Integer.parseInt(SdkInfo.getInstance().getChannelAppId()));
            // Orientation is read once, at init time: landscape maps to LANDSCAPE, and every other
            // value, including undefined, maps to PORTRAIT.
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                info.setOrientation(UCOrientation.LANDSCAPE);    //横屏
            } else {
                info.setOrientation(UCOrientation.PORTRAIT);        //竖屏
            }
            //1.创建SDKParams对象实例
            SDKParams params = new SDKParams();

            //2.配置游戏参数
            params.put("gameParams", info);
            //标记游戏是否已申请过权限
            params.put("game_had_request_permission", false);

            try {
                // The context is cast to Activity, so init needs an Activity; a lack-of-activity
                // exception is only printed and no callback is made.
                UCGameSdk.defaultSdk().initSdk((Activity) context, params);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }

        } else {
            String msg = "UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用";
            LogUtil.e(TAG, msg);
            callBack.onFailure(msg);
        }
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {


        //初始化返回事件
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Init success from the UC SDK does not go straight to the game: realInit first sends
            // the activation request, and only its success calls mInitUnionCallBack.
            realInit(mContext, mInitUnionCallBack);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            // The SDK's message goes only to the toast; the game's callback receives a fixed text.
            mInitUnionCallBack.onFailure("初始化失败");
            UiUtil.showShortToastOnUiThread(mContext, "初始化失败:" + msg);
        }

        //用户登录返回事件
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The sid from the UC login becomes the token that doLogin sends to the account
            // server; isLogining stays set while that request runs.
            LogUtil.d(TAG, "登录成功");
            doLogin(mContext, sid, mUnionLoginCallBack);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // Clearing the guard lets the next login call start a fresh UC login.
            isLogining = false;
            mUnionLoginCallBack.onFailure(msg);
            UiUtil.showShortToastOnUiThread(mContext, "登录失败:" + msg);
        }

        //支付返回事件
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Event 7 means an order was created. The log text notes that the client gets no
            // pay-success event and that the server callback decides the result, yet the game's
            // pay callback is still told onSuccess. The order details are only logged, and a null
            // orderInfo skips the log but still reports success.
            if (null != orderInfo) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                LogUtil.d(TAG, "此处为订单⽣成回调，客户端⽆⽀付成功回调，订单是否成功以服务端回调为准: callback orderInfo = " + sb);
            }
            mPayUnionCallBack.onSuccess("支付成功");
        }

        // Closing the pay screen is only logged; the game's pay callback receives nothing here.
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (null != orderInfo) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                LogUtil.d(TAG, "⽀付界⾯关闭: callback orderInfo = " + sb);
            }
        }

        //游戏登出返回事件
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            LogUtil.d(TAG, "onLogoutSucc");
            // Requires mLogoutUnionCallBack; init refuses to start without it, so it is set for
            // any event that follows a successful init. A logout made on the UC SDK's own screen
            // arrives only here, so the login guard is cleared here too.
            isLogining = false;
            mLogoutUnionCallBack.onSuccess(null);
        }

        // A failed logout is only logged; isLogining and the logout callback are left as they are.
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogUtil.d(TAG, "onLogoutFailed");
        }

        //游戏退出事件
        @Subscribe(event = 15)
        private void onExitSucc() {
            // Events 15 and 16 answer an exit call; the null checks let either event arrive before
            // exit was ever called without throwing.
            LogUtil.d(TAG, "onExitSucc");
            if (mExitUnionCallBack != null) {
                mExitUnionCallBack.onExitGame();
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            LogUtil.d(TAG, "onExitCanceled");
            if (mExitUnionCallBack != null) {
                mExitUnionCallBack.onContinueGame();
            }
        }

        // An account switch is reported to the game as a logout, and the new sid is not used, so a
        // new session starts through login. Both the callback and the guard change only when a
        // logout callback is set.
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            if (null != mLogoutUnionCallBack) {
                mLogoutUnionCallBack.onSuccess(null);
                isLogining = false;
            }
            LogUtil.d(TAG, "onAccountSwitchRequest" + mLogoutUnionCallBack);
        }
    };

    /**
     * Builds the activation request from the app and channel ids, a fixed action type and store
     * name, a unix timestamp, device data, the version code as a string and the device id. Success
     * reaches the caller on the UI thread. Failure never reaches the caller; it opens a dialog
     * whose only button finishes the Activity.
     */
    private void realInit(final Context context, final UnionCallBack unionCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());//应用ID
        //渠道标识
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        //用户行为（固定为一种）
        params.put("action_type", "active");
        params.put("app_store_type", "9game");
        //时间戳
        params.put("time", TimeUtil.unixTimeString());
        params.put("extra", DeviceInfo.getInstance().getExtraData());//设备扩展数据
        params.put("app_version", DeviceInfo.getInstance().getVersionCode() + ""); // manifest.version_code
        params.put("os", "1");
        params.put("clientid", DeviceInfo.getInstance().getIMEI());
        AccountHttpHelper.getInstance().activate(params, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onSuccess(data);
                        LogUtil.d(TAG, "init成功");
                    }
                });

            }

            @Override
            public void onFailure(String msg) {
                showInitFailedDialog(context);
                LogUtil.e(TAG, "init失败");
            }
        });
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches can't close it; the only
     * way out is the button, which dismisses it and finishes the Activity.
     */
    private void showInitFailedDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                }).setMessage("初始化失败").create().show();
            }
        });
    }

    /**
     * Posts a short toast with msg to the UI thread, so it may be called from any thread; the
     * context must be an Activity.
     */
    private void showFailedToast(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }

    /**
     * Guards against starting a second UC login while one is in progress. It is cleared when the
     * UC login call throws or fails, when the server login fails, on logout and on account switch.
     */
    volatile Boolean isLogining = false;

    /**
     * The login callback is stored before the null check, and the context must be an Activity.
     * While isLogining is true the call does nothing and the callback gets no answer. A successful
     * server login leaves the flag set, so a second login after it is ignored until a logout or
     * account switch clears it.
     */
    @Override
    public void login(Context context, final UnionCallBack<LoginResponse> unionCallBack) {
        this.mUnionLoginCallBack = unionCallBack;
        if (unionCallBack == null || context == null) {
            throw new RuntimeException("UnionOPSDK login fail,"
                    + "UnionCallBack or context can not be null");
        }
        LogUtil.d(TAG, "开始登录");
        if (!isLogining) {
            isLogining = true;
            try {
                UCGameSdk.defaultSdk().login((Activity) context, null);
            } catch (AliNotInitException e) {
                // These exceptions are thrown during the call, so the guard is cleared here. The
                // toast uses mContext from init, not the passed context.
                isLogining = false;
                UiUtil.showLongToastOnUiThread(mContext, "未初始化或正在初始化时");
            } catch (AliLackActivityException e) {
                isLogining = false;
                UiUtil.showLongToastOnUiThread(mContext, "activity为空");
            }
        }
    }

    /**
     * Builds the server login request. The public params plus auth_type are copied into authInfo.
     * authInfo gets auth_info, holding the channel app id and the UC sid as token, and client_info
     * with device data. The whole map is signed by putSignV2. Both outcomes reach the caller on
     * the UI thread.
     */
    private void doLogin(final Context context, String token, final UnionCallBack<LoginResponse> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);// 公共参数
        params.put("auth_type", "jyGame");
        // The copy, not params, receives the nested auth_info and client_info, so all of them are
        // covered by the signature computed below.
        HashMap<String, Object> authInfo = new HashMap<String, Object>(params);
        HashMap<String, Object> extrasParams = new HashMap<>();//扩展参数
        extrasParams.put("app_id", SdkInfo.getInstance().getChannelAppId());
        extrasParams.put("token", token);
        authInfo.put("auth_info", extrasParams);
        authInfo.put("client_info", DeviceInfo.getInstance().getExtraDatav2());// 设备扩展信息
        LogUtil.d("client_info==" + DeviceInfo.getInstance().getExtraDatav2());
        Map<String, Object> signedParams = ServiceInfo.putSignV2(authInfo);
        //请求登录
        AccountHttpHelper.getInstance().loginSdkV2(context, signedParams, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse result) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onSuccess(result);
                        LogUtil.d(TAG, "login success");
                    }
                });

            }

            @Override
            public void onFailure(final String msg) {
                LogUtil.d(TAG, "登录失败，" + msg);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The guard is cleared only on failure; a successful login keeps it set,
                        // which blocks repeat login calls.
                        isLogining = false;
                        unionCallBack.onFailure(msg);
                        UiUtil.showLongToastOnUiThread(mContext, "登录失败：" + msg);
                        LogUtil.d(TAG, "login success");
                    }
                });
            }
        });
    }

    /**
     * Logout is carried out by the UC SDK, and the game's logout callback is called only when
     * event 13 confirms it; event 14 only logs.
     */
    @Override
    public void logout(Context context, UnionCallBack... callBacks) {
        //注销操作由 SDK 处理
        try {
            // isLogining is cleared right after the logout request, and again when event 13 confirms
            // it; if the call throws, the flag keeps its value.
            UCGameSdk.defaultSdk().logout((Activity) context, null);
            isLogining = false;
        } catch (AliNotInitException e) {
            UiUtil.showLongToastOnUiThread(mContext, "登出异常：未初始化或正在初始化时");
        } catch (AliLackActivityException e) {
            UiUtil.showLongToastOnUiThread(mContext, "登出异常：activity为空");
        }
        LogUtil.d(TAG, "登出：");
    }

    private AnyDilog anyDilog;

    /**
     * Shows an AnyDilog fragment for payInfo unless the previous one is still added or visible, so
     * repeated calls open at most one. The context must be an Activity so that its fragment
     * manager can host the dialog.
     */
    public void reload(Context context, PayInfo payInfo) {
        LogUtil.d(TAG, "reload：");
        if (anyDilog != null) {
            if (anyDilog.isAdded() || anyDilog.isVisible()) {
                return;
            }
        }
        LogUtil.d(TAG, "reload：else");
        anyDilog = new AnyDilog();
        anyDilog.setContext(context);
        anyDilog.setInfo(payInfo);
        anyDilog.show(((Activity) context).getFragmentManager(), "anyDilog");
    }

    /**
     * pay only forwards to orderPay, which does the server request and the UC pay call.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack callBack) {
        orderPay(context, payInfo, callBack);
        LogUtil.d(TAG, "orderPay");
    }

    /**
     * The exit callback is stored for events 15 and 16. If the SDK throws because it isn't ready
     * or has no Activity, the game is told to continue right away, which needs a non-null
     * exitCallBack.
     */
    @Override
    public void exit(Context context, ExitCallBack exitCallBack) {
        mExitUnionCallBack = exitCallBack;
        try {
            UCGameSdk.defaultSdk().exit((Activity) context, null);
        } catch (AliNotInitException | AliLackActivityException e) {
            // SDK未初始化或缺少 Activity 时继续游戏
            mExitUnionCallBack.onContinueGame();
        }
    }

    /**
     * Must be called before init, which checks for this callback and won't start the UC SDK
     * without it.
     */
    @Override
    public void setLogoutCallBack(UnionCallBack callBack) {
        if (callBack == null) {
            throw new RuntimeException("UnionOPSDK logout fail,UnionCallBack can not be null");
        }
        this.mLogoutUnionCallBack = callBack;
    }

    /**
     * Stores the user info whose access token orderPay sends with each order request.
     */
    @Override
    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        mUserInfo = userInfo;
        LogUtil.d(TAG, "onLoginRsp");
    }


    /**
     * Events reach eventReceiver only after this registration, so the host Activity's onCreate
     * must be forwarded before init's results are expected.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d(TAG, "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d(TAG, "onStop");

    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d(TAG, "onDestroy");
        // After unregistering, SDK events no longer reach eventReceiver, so an init, login, pay or
        // exit still under way gets no answer through it.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Asks the pay server for an order. The request holds the public params, the stored access
     * token, the game's order, product, server and role data, the charge and a fixed pay_type, all
     * signed by putSignV2. The result must be a JSONObject whose payload field holds a JSON
     * string. Its seven fields are copied by name into SDKParams for the UC pay call.
     */
    public void orderPay(final Context context, PayInfo payInfo, final UnionCallBack callBack) {
        this.mPayUnionCallBack = callBack;
        Map<String, Object> orderParams = ServiceInfo.getServerPublicParamsV2(context);// 公共参数
        // mUserInfo is set only by onLoginRsp, so orderPay needs a login response stored first or
        // this read throws NullPointerException.
        orderParams.put("access_token", mUserInfo.getAccess_token());
        orderParams.put("out_trade_no", payInfo.getOutTradeNo());     //透传参数
        orderParams.put("callback_url", payInfo.getAsync_callback_url());
        orderParams.put("product_id", payInfo.getProduct_id());
        orderParams.put("product_name", payInfo.getProduct_name());
        orderParams.put("product_desc", payInfo.getProduct_desc());
        orderParams.put("server_id", payInfo.getServer_id());
        orderParams.put("role_id", payInfo.getRole_id());
        orderParams.put("role_name", payInfo.getRole_name());
        orderParams.put("pay_type", "jygame");
        orderParams.put("total_charge", payInfo.getTotal_charge());
        LogUtil.d("client_info PAY==" + DeviceInfo.getInstance().getExtraDatav2());
        Map<String, Object> signedParams = ServiceInfo.putSignV2(orderParams);

        //请求订单信息
        LogUtil.d(TAG, "kuaishou  pay get order and http");
        PayHttpHelper.getInstance().payV2(signedParams, new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                UiUtil.showShortToastOnUiThread(context, "正在拉起支付...");
                LogUtil.d(TAG, "pay" + result.toString());
                try {
                    // If payload is absent or is not a JSON object, this constructor throws
                    // JSONException, the last case caught below.
                    JSONObject data = new JSONObject(((JSONObject) result).optString("payload"));
                    SDKParams params = new SDKParams();
                    params.put("callbackInfo", data.optString("callbackInfo"));    //回调信息
                    params.put("notifyUrl", data.optString("notifyUrl"));          //回调地址
                    params.put("amount", data.optString("amount"));                //金额
                    params.put("cpOrderId", data.optString("cpOrderId"));          //cp订单号
                    params.put("accountId", data.optString("accountId"));          //uc用户ID
                    params.put("signType", data.optString("signType"));     //签名方式
                    params.put("sign", data.optString("sign"));
                    LogUtil.d(TAG, "pay SDKParams" + params.toString());
                    // The caught failures are shown as a toast or logged; of them only a payload
                    // that can't be read also reaches the game's pay callback (as a refused order does).
                    UCGameSdk.defaultSdk().pay((Activity) context, params);
                } catch (IllegalArgumentException e) {
                    UiUtil.showShortToastOnUiThread(context, "支付错误：传⼊参数错误");
                } catch (AliNotInitException e) {
                    UiUtil.showShortToastOnUiThread(context, "支付错误：未初始化或正在初始化时");
                } catch (AliLackActivityException e) {
                    UiUtil.showShortToastOnUiThread(context, "支付错误：activity为空");
                } catch (JSONException e) {
                    LogUtil.d(TAG, "pay SDKParams 解析失败");
                    e.printStackTrace();
                    callBack.onFailure("支付错误：订单解析失败");
                }
            }

            // A server refusal is shown as a toast and passed to the game's pay callback, both
            // from the UI thread.
            @Override
            public void onFailure(final String msg) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToastOnUiThread(context, msg);
                        callBack.onFailure(msg);
                    }
                });

            }
        });

    }

    /**
     * Reports the role's id, name, level, creation time and zone to the UC SDK. It is static and
     * uses none of the instance's state. Bad parameters or an SDK that isn't ready are shown only
     * as toasts.
     */
    public static void logreport(Activity activity, RoleInfo roleInfo) {
        SDKParams params = new SDKParams();
        params.put("roleId", roleInfo.getRoleID());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("roleCTime", roleInfo.getRole_cts());
        params.put("zoneId", roleInfo.getServerID());
        params.put("zoneName", roleInfo.getServerName());
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, params);
        } catch (IllegalArgumentException e) {
            UiUtil.showShortToastOnUiThread(activity, "logreport:传⼊参数错误异常");
        } catch (AliNotInitException e) {
            UiUtil.showShortToastOnUiThread(activity, "logreport:未初始化或正在初始化时");
        } catch (AliLackActivityException e) {
            UiUtil.showShortToastOnUiThread(activity, "logreport:activity为空");
        }
    }
}
