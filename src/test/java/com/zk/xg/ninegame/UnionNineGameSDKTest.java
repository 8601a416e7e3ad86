/*
 * Robolectric tests of UnionNineGameSDK against StubServer, covering init, login, pay, logout,
 * reload, exit, activation failure and role reporting. Every callback built by callBack writes one
 * string such as "init fail <msg>" into results, and the tests wait on or compare those strings.
 * setUp starts the server and clears the singleton before each test, and init() and login() are
 * the shared steps. init() sets the logout callback first because the SDK refuses init without it.
 * Tests that make an endpoint fail restore all endpoints in a finally block so later tests see a
 * working server.
 */
package com.zk.xg.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.NineGameEndpoints;
import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class UnionNineGameSDKTest {

    /**
     * Synchronized because callbacks can arrive on threads other than the test thread.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private UnionNineGameSDK sdk;
    private LoginResponse login;

    /**
     * A LoginResponse is kept in login and recorded with an empty suffix, giving "login ok ".
     * Other values are appended as text, so null data gives "logout ok null".
     */
    private <T> UnionCallBack<T> callBack(final String name) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                if (t instanceof LoginResponse) {
                    login = (LoginResponse) t;
                }
                results.add(name + " ok " + (t instanceof LoginResponse ? "" : t));
            }

            @Override
            public void onFailure(String msg) {
                results.add(name + " fail " + msg);
            }
        };
    }

    /**
     * Waits for an exact entry, so the trailing space in "login ok " matters.
     */
    private void await(String result) {
        Async.await(result, () -> results.contains(result));
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Field instance = UnionNineGameSDK.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the private static instance makes getInstance build a fresh SDK, so no state
        // from an earlier test carries over.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = UnionNineGameSDK.getInstance();
        sdk.onCreate(activity, null);
    }

    @After
    public void tearDown() {
        sdk.onDestroy(activity);
    }

    private void init() {
        sdk.setLogoutCallBack(callBack("logout"));
        sdk.init(activity, callBack("init"));
        // Matches by prefix because the success text carries data such as first_active.
        Async.await("init", () -> results.stream().anyMatch(r -> r.startsWith("init ok")));
    }

    private void login() {
        sdk.login(activity, callBack("login"));
        await("login ok ");
        UnionUserInfo userInfo = new UnionUserInfo();
        userInfo.setAccess_token(login.getAccessToken());
        // Feeds the response's access token back to the SDK through onLoginRsp in a UnionUserInfo.
        sdk.onLoginRsp(activity, userInfo);
    }

    @Test
    public void initIsRefusedWithoutLogoutCallback() {
        sdk.init(activity, callBack("init"));
        // Idles the main looper so any posted callback has run before the exact-list check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("init fail UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用"), results);
    }

    @Test
    public void initReportsActivationAfterChannelInit() {
        init();
        assertEquals(1, results.size());
        assertTrue(results.get(0).contains("first_active"));
    }

    @Test
    public void loginExchangesChannelSessionOnceWhileRunning() throws Exception {
        init();
        sdk.login(activity, callBack("login"));
        // A second login while the first is still running must be dropped, not answered.
        sdk.login(activity, callBack("login"));
        await("login ok ");
        // Gives a second answer time to arrive from another thread before the login entries are
        // counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.stream().filter(r -> r.startsWith("login")).count());
        assertTrue(login.getUnionUserAccount().startsWith("9g_"));
        assertTrue(!login.getAuthorizeCode().isEmpty());
    }

    @Test
    public void failedLoginClearsTheGuard() {
        init();
        // The login endpoint answers 500 with a message, which reaches the callback as "login fail
        // 服务繁忙".
        StubServer.register("/user/v2.0/login", request -> StubServer.fail(500, "服务繁忙"));
        try {
            sdk.login(activity, callBack("login"));
            await("login fail 服务繁忙");
        } finally {
            // Restores the endpoints even if the wait times out, so other tests get a working
            // login.
            NineGameEndpoints.register();
        }
        // This login succeeds only if the failure released the guard that blocks a second login.
        sdk.login(activity, callBack("login"));
        await("login ok ");
    }

    @Test
    public void payCreatesServerOrderThenChannelOrder() {
        init();
        login();
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no("cp-1");
        payInfo.setTotal_charge(600);
        payInfo.setProduct_id("p6");
        payInfo.setProduct_name("60 gems");
        sdk.pay(activity, payInfo, callBack("pay"));
        await("pay ok 支付成功");
    }

    @Test
    public void logoutReachesLogoutCallback() {
        init();
        login();
        sdk.logout(activity);
        // The logout callback receives null data, hence the null suffix.
        await("logout ok null");
    }

    @Test
    public void reloadShowsOneDialogAtATime() {
        PayInfo payInfo = new PayInfo();
        payInfo.setProduct_name("60 gems");
        payInfo.setTotal_charge(600);
        sdk.reload(activity, payInfo);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.reload(activity, payInfo);
        shadowOf(Looper.getMainLooper()).idle();
        // Two reloads, each run to completion, must leave one fragment, not two.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void exitAsksThePlayerAndContinuesWhenTheChannelCannot() {
        init();
        ExitCallBack exitCallBack = new ExitCallBack() {
            @Override
            public void onExitGame() {
                results.add("exit");
            }

            @Override
            public void onContinueGame() {
                results.add("continue");
            }
        };
        sdk.exit(activity, exitCallBack);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("exit");
        // With a null activity the continue callback runs before exit returns, so the last entry
        // is checked without waiting.
        sdk.exit(null, exitCallBack);
        assertEquals("continue", results.get(results.size() - 1));
    }

    @Test
    public void failedActivationShowsADialogWhoseButtonEndsTheGame() {
        StubServer.register("/user/v2.0/activate", request -> StubServer.fail(500, "服务繁忙"));
        try {
            sdk.setLogoutCallBack(callBack("logout"));
            sdk.init(activity, callBack("init"));
            // The activation endpoint fails, so init shows a dialog instead of calling back.
            Async.await("init failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            NineGameEndpoints.register();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Neither the init callback nor the logout callback may have been called.
        assertTrue(results.isEmpty());
    }

    @Test
    public void logreportSubmitsTheRoleAndToastsAMissingField() {
        init();
        RoleInfo role = new RoleInfo();
        role.setRole_id_s("r1");
        role.setRoleName("hero");
        role.setRoleLevel(3);
        role.setRole_cts(1700000000L);
        role.setServerID(7);
        role.setServerName("server 7");
        UnionNineGameSDK.logreport(activity, role);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // An empty server name alone is enough to make logreport show the error toast.
        role.setServerName("");
        UnionNineGameSDK.logreport(activity, role);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logreport:传⼊参数错误异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedLoginScreenFailsTheLoginAndTheNextOneRuns() {
        init();
        // Makes the channel's next login screen close, so that login fails with the cancel
        // message.
        UCGameSdk.defaultSdk().closeNextLogin();
        sdk.login(activity, callBack("login"));
        await("login fail 用户取消登录");
        login();
    }

    @Test
    public void logoutOnTheChannelScreenLetsThePlayerLogInAgain() throws Exception {
        init();
        login();
        UCGameSdk.defaultSdk().logout(activity, null);
        await("logout ok null");
        // Without clearing, login()'s wait would match the first "login ok " entry and return
        // before the second login answers.
        results.clear();
        login();
    }
}
