/*
 * Stand-in for the 9game (UC) channel SDK, cn.uc.gamesdk.UCGameSdk, which no registry here serves.
 * Like the SDK it answers through events: each result is posted to the main thread and handed to the
 * registered receivers' @Subscribe(event = N) methods (1/2 init, 4/5 login, 7 order created, 13/14 logout,
 * 15/16 exit or continue). Login signs in the device's 9game account and issues a session id that the
 * server side checks with accountOf, unless the player closes the login screen (closeNextLogin); logout
 * is also the player's own, on the SDK's account screen; pay creates an order for the signed-in account
 * and never pays it; exit asks the player on a dialog. Calls before init or without an Activity throw
 * the SDK's exceptions.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    private static UCGameSdk sInstance;
    /** Open sessions (sid to 9game account id), as the channel's server holds them. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    private final List<SDKEventReceiver> mReceivers = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInited;
    private String mAccountId;
    private String mSid;
    private int mOrderSeq;
    private boolean mLoginClosed;

    public static synchronized UCGameSdk defaultSdk() {
        if (sInstance == null) {
            sInstance = new UCGameSdk();
        }
        return sInstance;
    }

    /** The 9game account a session id belongs to, or null for an unknown or closed session. */
    public static String accountOf(String sid) {
        return sid == null ? null : SESSIONS.get(sid);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        Object info = params == null ? null : params.get("gameParams");
        if (info instanceof ParamInfo && ((ParamInfo) info).getGameId() > 0) {
            mInited = true;
            post(1);
        } else {
            post(2, "gameId is invalid");
        }
    }

    /** The player will close the next login screen instead of signing in: that login answers event 5. */
    public void closeNextLogin() {
        mLoginClosed = true;
    }

    public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        if (mLoginClosed) {
            mLoginClosed = false;
            post(5, "用户取消登录");
            return;
        }
        if (mAccountId == null) {
            mAccountId = String.valueOf(100000000L + Math.abs(UUID.randomUUID().getMostSignificantBits() % 900000000L));
        }
        if (mSid != null) {
            SESSIONS.remove(mSid);
        }
        mSid = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(mSid, mAccountId);
        post(4, mSid);
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        if (mSid == null) {
            post(14);
            return;
        }
        SESSIONS.remove(mSid);
        mSid = null;
        post(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", (dialog, which) -> post(15))
                .setNegativeButton("继续游戏", (dialog, which) -> post(16))
                .show();
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"callbackInfo", "amount", "cpOrderId", "accountId", "signType", "sign"}) {
            if (params == null || TextUtils.isEmpty((CharSequence) params.get(key))) {
                throw new IllegalArgumentException(key + " is required");
            }
        }
        float amount = Float.parseFloat((String) params.get("amount"));
        if (amount <= 0) {
            throw new IllegalArgumentException("amount must be positive");
        }
        if (mSid == null || !params.get("accountId").equals(mAccountId)) {
            throw new IllegalArgumentException("accountId is not the signed-in account");
        }
        post(7, new OrderInfo("uc" + System.currentTimeMillis() + (++mOrderSeq), amount, 0, ""));
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"}) {
            if (params == null || params.get(key) == null || "".equals(params.get(key))) {
                throw new IllegalArgumentException(key + " is required");
            }
        }
    }

    private void check(Activity activity) throws AliNotInitException, AliLackActivityException {
        if (!mInited) {
            throw new AliNotInitException("sdk is not initialised");
        }
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void post(int event, Object... args) {
        mHandler.post(() -> {
            for (SDKEventReceiver receiver : mReceivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event || method.getParameterCount() != args.length) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        method.invoke(receiver, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        });
    }
}
