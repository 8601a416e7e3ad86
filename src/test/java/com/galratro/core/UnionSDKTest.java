/*
 * Robolectric tests of UnionSDK's init, login, pay, logout and exit against StubServer. Before
 * each test, setUp starts the stub, builds a fresh activity and clears the signed-in user.
 * Callbacks append "name ok" or "name failed: msg" to heard, and since server answers arrive
 * asynchronously, tests wait on heard's size through Async.await before asserting its text. The
 * login helper stands in for the login screens and reports the server's login to
 * UnionSDK.sLoginInnerCallback, which the pay test relies on.
 */
package com.galratro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.account.AccountManagerTest;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.newui.AutoLoginActivity;
import com.galratro.newui.LoginActivity;
import com.galratro.newui.pay.PayActivity;
import com.welrilio.media.util.JrttUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.PayEndpoints;
import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class UnionSDKTest {

    private Activity activity;
    /**
     * The SDK singleton is shared by every test in the run, which is why setUp resets the stored
     * user.
     */
    private final UnionSDK sdk = UnionSDK.getInstance();
    /**
     * Callback log in arrival order; JUnit builds a new test instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private Intent firstScreen;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().setUserInfo(null);
    }

    /**
     * Works for any result type; it records only the name and outcome, ignoring the success value.
     */
    private <T> UnionCallBack<T> record(String name) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                heard.add(name + " ok");
            }

            @Override
            public void onFailure(String msg) {
                heard.add(name + " failed: " + msg);
            }
        };
    }

    /**
     * Waits for at least count callbacks, so an extra late one does not break the wait but does
     * show up in the text assertion.
     */
    private void awaitHeard(int count) {
        Async.await(count + " callbacks", () -> heard.size() >= count);
    }

    @Test
    public void initTakesTheServersSettingsAndStartsTheMedia() {
        // The media report log is static, so it is cleared to drop earlier tests' reports.
        JrttUtil.REPORTS.clear();
        sdk.init(activity, record("init"));
        awaitHeard(1);
        assertEquals("[init ok]", heard.toString());
        // These three values come from the stub's init answer and are stored in three separate
        // singletons.
        assertEquals("0", SdkInfoV2.getInstance().getDisableFunc());
        assertEquals("https://h5.sdk-service.example/customService/", InitInfoBean.getInstance().getH5kf_url());
        assertEquals("09:00-21:00", SdkServiceInfoManager.getInstance().getFeedbackInfo().getTime_range());
        List<Object> media = new ArrayList<>();
        // Keeps each report's first element, its event name, so the check expects init then
        // active, in that order.
        JrttUtil.REPORTS.forEach(report -> media.add(report.get(0)));
        assertEquals("[init, active]", media.toString());
    }

    /** Logs in as the screens do: login() opens the first screen, the screen reports the server's login. */
    private LoginResponse login() {
        sdk.login(activity, record("login"));
        // getNextStartedActivity also removes the intent, so later checks see only activities
        // started afterwards.
        firstScreen = shadowOf(activity).getNextStartedActivity();
        LoginResponse response = AccountManagerTest.registerAndLogin(new AccountManager());
        // Calling the inner callback directly skips the screen UI; the SDK then handles the login
        // as if the screen had reported it.
        UnionSDK.sLoginInnerCallback.onSuccess(response);
        return response;
    }

    @Test
    public void loginKeepsTheAccountAndThePlayerAndOpensAutoLoginNextTime() {
        // Deletes all saved accounts so this login opens LoginActivity rather than auto login.
        for (UserInfo saved : UserDao.getInstance(activity).findAllByTimeOrder()) {
            UserDao.getInstance(activity).delete(saved.getUserAccount());
        }
        LoginResponse response = login();
        assertEquals(LoginActivity.class.getName(), firstScreen.getComponent().getClassName());
        assertEquals("[login ok]", heard.toString());
        // The account's saved entry holds its login token, and the "cur" entry names the current
        // account.
        assertEquals(response.getLoginToken(), UserDao.getInstance(activity).findPassword(response.getUnionUserAccount()));
        assertEquals(response.getUnionUserAccount(), UserDao.getInstance(activity).findPassword("cur"));
        assertEquals(response.getAccessToken(), UserManager.getInstance().getUserInfo().getAccess_token());

        // With a saved account now present, the second login opens AutoLoginActivity.
        sdk.login(activity, record("login"));
        assertEquals(AutoLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payCreatesAnUnpaidOrderThatUploadPayReportsUntilTheServerSaysPaid() {
        LoginResponse response = login();
        // Drops the login callback so heard holds only pay results.
        heard.clear();
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no("game-1");
        payInfo.setTotal_charge(600);
        payInfo.setProduct_name("60 gems");
        payInfo.setAccess_token(response.getAccessToken());
        sdk.pay(activity, payInfo, record("pay"));
        // The pay screen starts only after the order request answers, so this waits for a started
        // activity.
        Async.await("pay centre", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // The order number the server created, used to check the pay url and the stored orders.
        String orderNo = ((PayInfo) intent.getSerializableExtra(PayActivity.PAY_INFO)).getOrder_no();
        assertEquals(response.getUnionUserId(),
                ((UnionUserInfo) intent.getSerializableExtra(PayActivity.PAY_USER_INFO)).getUnion_user_id());
        assertTrue(intent.getStringExtra(PayActivity.PAY_URL).endsWith("order_no=" + orderNo));

        // The stub still has the order unpaid, so pay fails and the order stays stored for the
        // next check.
        PayManager.getInstance().uploadPay(activity);
        awaitHeard(1);
        assertEquals("[pay failed: 订单未支付]", heard.toString());
        assertTrue(OrderDao.getInstance(activity).findAllOrderNo().contains(orderNo));

        // Marks the order paid in the stub, so the next upload succeeds and removes the order from
        // the store.
        PayEndpoints.pay(orderNo);
        PayManager.getInstance().uploadPay(activity);
        awaitHeard(2);
        assertEquals("pay ok", heard.get(1));
        assertTrue(OrderDao.getInstance(activity).findAllOrderNo().isEmpty());
    }

    @Test
    public void logoutReachesTheLogoutCallbackOnlyWhenSignedIn() {
        // Logging out while signed out fails with 当前未登录 through the registered callback. After a
        // user is set, a logout with one null callback succeeds through the same registered
        // callback and clears the user.
        sdk.setLogoutCallBack(record("logout"));
        sdk.logout(activity);
        UserManager.getInstance().setUserInfo(new UnionUserInfo());
        sdk.logout(activity, (UnionCallBack) null);
        assertEquals("[logout failed: 当前未登录, logout ok]", heard.toString());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void exitAsksThePlayer() {
        ExitCallBack exitCallBack = new ExitCallBack() {
            @Override
            public void onExitGame() {
                heard.add("exit");
            }

            @Override
            public void onContinueGame() {
                heard.add("continue");
            }
        };
        // The negative button should give continue and the positive one exit.
        sdk.exit(activity, exitCallBack);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        sdk.exit(activity, exitCallBack);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper work still pending after the clicks, before the callback order is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[continue, exit]", heard.toString());
    }
}
