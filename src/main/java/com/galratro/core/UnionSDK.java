package com.galratro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galratro.core.action.UiAction;
import com.galratro.core.adapter.UserCenterAdapter;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.server.ServerApi;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.GsonUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.AutoLoginActivity;
import com.galratro.newui.LoginActivity;
import com.galratro.newui.LoginNoVisitorActivity;
import com.galratro.newui.dialog.CheckUpdateDialog;
import com.galratro.newui.dialog.CommonH5Tip;
import com.galratro.newui.pay.PayActivity;
import com.google.gson.Gson;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.util.common.PreferenceUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry for games and their adapters: init, login, pay, logout, exit, role reports and the
 * lifecycle calls. The SDK's screens report back through the static callbacks set here.
 */
public class UnionSDK {

    private static final UnionSDK INSTANCE = new UnionSDK();
    /**
     * Ends in "/" so the endpoint names append directly, e.g. USER_HOST + "/user/v1.0/init".
     */
    private static final String URL = ServerApi.USER_HOST + "/user/v1.0/";

    /** Where the login screens report a login; set by login(). */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback;
    /** The game's callback of the pay in progress; set by pay(). */
    public static UnionCallBack sPayInnerCallback;
    /** Told of a finished real-name certification; set by onCertifyUser(). */
    public static UnionCallBack<JSONObject> sCertifyResultCallback;

    /**
     * Set by onLogReport and cleared by logout; null until the game reports a role.
     */
    public RoleInfo currentRoleInfo;

    private UnionCallBack mLogoutCallBack;
    private UserCenterAdapter mUserCenterAdapter;
    /**
     * The context of the latest pay(); a later pay replaces it.
     */
    private Context mPayContext;

    public static UnionSDK getInstance() {
        return INSTANCE;
    }

    public void setLogoutCallBack(UnionCallBack callBack) {
        mLogoutCallBack = callBack;
    }

    /**
     * Reads the SDK and device settings, starts the media helper the app names (meta-data ZK_MEDIA_NAME)
     * and reports the activation to it, and asks the server for the SDK's switches, addresses and service contacts.
     */
    public void init(final Context context, final UnionCallBack callBack) {
        // SdkInfo is filled first because getMediaName is read from it two lines below.
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setChannel_content(SdkInfo.getInstance().getMediaName());
        ZKMeidaManager.getSingleInstance().productTarget(mediaInfo).init(context);
        ZKMeidaManager.getSingleInstance().activate(context, true);
        // The last argument returns the response data unchanged to onSuccess.
        ServerApi.post(URL + "init", ServiceInfo.getServerPublicParams(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                SdkInfoV2.getInstance().setDisableFunc(data.optString("disable_func"));
                InitInfoBean.getInstance().setH5kf_url(data.optString("h5kf_url"));
                JSONObject feedback = data.optJSONObject("feedback");
                if (feedback != null) {
                    SdkServiceInfoManager.getInstance().setFeedbackInfo(
                            GsonUtil.getJsonObject(feedback.toString(), FeedbackInfo.class));
                }
                // An update: a forced one stops the game here, skipping an optional one goes on.
                JSONObject update = data.optJSONObject("update");
                // The update dialog needs an activity; with another context any update is ignored
                // and init succeeds.
                if (update != null && context instanceof Activity) {
                    CheckUpdateDialog dialog = new CheckUpdateDialog();
                    dialog.setContext(context);
                    dialog.setTip(update.optString("tip"), update.optString("download_url"), update.optBoolean("is_force"));
                    // The dialog now owns callBack; init does not call it again for this answer.
                    dialog.setCallBack(callBack);
                    dialog.show(((Activity) context).getFragmentManager(), "update");
                    return;
                }
                // No update, or no activity to show it on: init succeeds with null.
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        }, data -> data);
    }

    /**
     * Opens the first login screen: the saved account's auto login, else the login screen without or
     * with the visitor login as the server's switch says. A login the screens report is kept (the
     * account in UserDao, the player in UserManager) and handed to the game.
     */
    public void login(final Context context, final UnionCallBack<LoginResponse> callBack) {
        // Each login() replaces this callback, so only the latest caller hears of a login.
        sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // Saved before the game is told, so the next login() finds the account and opens
                // AutoLoginActivity.
                UserDao.getInstance(context).save(response.getSaveAccount(), response.getLoginToken());
                UnionUserInfo userInfo = new UnionUserInfo();
                userInfo.setUnion_user_id(response.getUnionUserId());
                userInfo.setUnion_user_account(response.getUnionUserAccount());
                userInfo.setAccess_token(response.getAccessToken());
                UserManager.getInstance().setUserInfo(userInfo);
                // The user centre needs an activity; from any other context no adapter is made and
                // an earlier one stays.
                if (context instanceof Activity) {
                    mUserCenterAdapter = new UserCenterAdapter((Activity) context);
                    mUserCenterAdapter.setUserInfo(userInfo);
                }
                new UiAction().invokeLoginUI(context, response.getData(), userInfo);
                // The account screen stays open after its login; the SDK's top screen closes here.
                WeakReference<Activity> screen = SdkActivityStackManager.getInstance().popActivity();
                if (screen != null && screen.get() != null) {
                    screen.get().finish();
                }
                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        };
        // Saved accounts win over the visitor switch; only disable_func "1" drops the visitor
        // login.
        List<UserInfo> accounts = UserDao.getInstance(context).findAllByTimeOrder();
        Intent intent;
        if (!accounts.isEmpty()) {
            intent = new Intent(context, AutoLoginActivity.class);
        } else if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
            intent = new Intent(context, LoginNoVisitorActivity.class);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        start(context, intent);
    }

    /** The game confirmed the login with its server: the player the SDK keeps from now on. */
    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        UnionUserInfo current = UserManager.getInstance().getUserInfo();
        // The game's info may lack the account name; it is kept from the current player only when
        // the user ids match. For example, id "42" with a null account takes the account already
        // kept for "42".
        if (userInfo.getUnion_user_account() == null && current != null
                && TextUtils.equals(current.getUnion_user_id(), userInfo.getUnion_user_id())) {
            userInfo.setUnion_user_account(current.getUnion_user_account());
        }
        UserManager.getInstance().setUserInfo(userInfo);
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.setUserInfo(userInfo);
        }
    }

    /** Creates the order on the server, keeps it, and opens the pay centre with its page. */
    public void pay(final Context context, final PayInfo payInfo, final UnionCallBack callBack) {
        // Both are set before the order request, so they hold this pay even when the order fails,
        // until the next pay() replaces them.
        mPayContext = context;
        sPayInnerCallback = callBack;
        PayManager.getInstance().createOrder(context, payInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String payUrl) {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra(PayActivity.PAY_INFO, payInfo);
                intent.putExtra(PayActivity.PAY_USER_INFO, UserManager.getInstance().getUserInfo());
                intent.putExtra(PayActivity.PAY_URL, payUrl);
                start(context, intent);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(context, msg);
                // The game hears of a failed order at once; sPayInnerCallback still points at it.
                callBack.onFailure(msg);
            }
        });
    }

    /** Signs the player out; the logout callback (and any given) hears of it. */
    public void logout(Context context, UnionCallBack... callBacks) {
        // Without a player only mLogoutCallBack hears, as a failure; the callbacks passed here are
        // not called.
        if (UserManager.getInstance().getUserInfo() == null) {
            if (mLogoutCallBack != null) {
                mLogoutCallBack.onFailure("当前未登录");
            }
            return;
        }
        // The player is cleared before any callback runs, so a callback reading getUserInfo() gets
        // null.
        UserManager.getInstance().setUserInfo(null);
        currentRoleInfo = null;
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.release();
            mUserCenterAdapter = null;
        }
        if (mLogoutCallBack != null) {
            mLogoutCallBack.onSuccess(null);
        }
        // A null array or null entries are allowed and skipped.
        if (callBacks != null) {
            for (UnionCallBack callBack : callBacks) {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        }
    }

    /** Asks the player whether to leave the game. */
    public void exit(Activity activity, final ExitCallBack callBack) {
        // Not cancelable, so back or an outside tap cannot close it; the player has to pick one of
        // the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onExitGame();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onContinueGame();
                    }
                })
                .show();
    }

    /** Sends the player's role to the server and keeps it (also across starts, as "logReport"). */
    public void onLogReport(Activity activity, RoleInfo roleInfo, int ogameId) {
        // Kept before the request, so the role is current and persisted even when the report
        // fails.
        currentRoleInfo = roleInfo;
        String role = new Gson().toJson(roleInfo);
        PreferenceUtil.putString(activity, "logReport", role);
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // With no player the role is still sent, with a null access_token.
        params.put("access_token", userInfo == null ? null : userInfo.getAccess_token());
        params.put("ogame_id", ogameId);
        params.put("role_info", role);
        ServerApi.post(URL + "role", params, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("UnionSDK", "role reported");
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionSDK", "role report failed: " + msg);
            }
        }, data -> data);
    }

    /**
     * Looks up the player's real-name state; when isShow and none is on record, shows the real-name
     * tip. A certification then reaches callBack through sCertifyResultCallback. The user centre's H5
     * popup for the day, if any, comes after the tip.
     */
    public void onCertifyUser(final Context context, UnionUserInfo userInfo, UnionCallBack callBack,
                              final boolean isShow) {
        // Replaced on each call; only the latest caller hears of a certification.
        sCertifyResultCallback = callBack;
        final String token = userInfo.getAccess_token();
        final String userId = userInfo.getUnion_user_id();
        new AccountManager().getUserCenterInfo(userId, token, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject info) {
                // The day's H5 popup follows the real-name tip (none after its deny link) or comes at once.
                final JSONObject h5Tip = info.optJSONObject("h5_tip");
                // Null when the answer has no h5_tip, so the certify tip then has nothing to show
                // after it.
                UnionCallBack<Object> showH5Tip = h5Tip == null ? null : new UnionCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        CommonH5Tip.show(context, h5Tip.optString("url"), h5Tip.optString("list"));
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                };
                // When isShow is false neither the tip nor the popup appears; the lookup result is
                // dropped.
                if (isShow && !info.optBoolean("is_certify")) {
                    new InvokeUi().invokeCertifyUI(context, token, userId, "", "", showH5Tip);
                } else if (isShow && showH5Tip != null) {
                    showH5Tip.onSuccess(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures are only logged; callBack is not told.
                LogUtil.d("UnionSDK", "certify state: " + msg);
            }
        });
    }

    public Context getPayContext() {
        return mPayContext;
    }

    public UserCenterAdapter getUserCenterAdapter() {
        return mUserCenterAdapter;
    }

    /**
     * These lifecycle calls only log; none of them changes SDK state.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("UnionSDK", "onCreate");
    }

    public void onStart(Activity activity) {
        LogUtil.d("UnionSDK", "onStart");
    }

    public void onRestart(Activity activity) {
        LogUtil.d("UnionSDK", "onRestart");
    }

    public void onResume(Activity activity) {
        LogUtil.d("UnionSDK", "onResume");
    }

    public void onPause(Activity activity) {
        LogUtil.d("UnionSDK", "onPause");
    }

    public void onStop(Activity activity) {
        LogUtil.d("UnionSDK", "onStop");
    }

    public void onDestroy(Activity activity) {
        // Only the adapter of the activity being destroyed is released; destroying another
        // activity leaves it alone.
        if (mUserCenterAdapter != null && mUserCenterAdapter.getActivity() == activity) {
            mUserCenterAdapter.release();
            mUserCenterAdapter = null;
        }
    }

    /**
     * Forwarded so the user centre's detail page, when open, gets results of the screens it
     * started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("UnionSDK", "onRequestPermissionsResult " + requestCode);
    }

    /**
     * Starting an activity from a non-activity context, such as the Application, requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
