/*
 * Drives the static ZKChannelInterface against StubServer from the game's side. It covers loading
 * the adapter the manifest names, init, login, buying, logout and the exit dialog, and also the
 * float button menu, the agreement and contact dialogs, information upload and lifecycle
 * forwarding. Callback results are recorded in `heard` as strings, and asynchronous steps wait on
 * its size through Async.await. Most logins are finished by calling UnionSDK.sLoginInnerCallback
 * directly with a response from the stub server.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.account.AccountManagerTest;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.newui.LoginActivity;
import com.galratro.newui.js.CommonJsInterface;
import com.galratro.newui.pay.PayActivity;
import com.galratro.shellsdk.h5.exception.GalraTroRuntimeException;
import com.galratro.shellsdk.h5.galratro.GalraTroChanneAPI;
import com.google.gson.Gson;
import com.welrilio.channel.zkchannel.GalraTroZKChannelAPI;
import com.welrilio.media.util.JrttUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.zk.chameleon.ui.dialog.ProtocolDialog;
import com.zk.chameleon.ui.h5.OpenLinkActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import server.AccountEndpoints;
import server.ChannelEndpoints;
import server.PayEndpoints;
import server.StubServer;
import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class ZKChannelInterfaceTest {

    private Activity activity;
    private LoginResponse player;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Resets the facade's static context, adapter and init flag, so no test starts with an
        // adapter or init state left by another.
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZKChannelInterface.context = null;
        ZKChannelInterface._channelAPI = null;
        ZKChannelInterface.isInit = false;
    }

    /**
     * Builds a callback that appends "name result" on success and "name code msg" on failure; for
     * example, a successful init with 0 adds "init 0".
     */
    private <T> ZKChannelUnionCallBack<T> record(final String name) {
        return new ZKChannelUnionCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                heard.add(name + " " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(name + " " + code + " " + msg);
            }
        };
    }

    /**
     * Waits until at least count entries have arrived, whether successes or failures.
     */
    private void awaitHeard(int count) {
        Async.await(count + " answers", () -> heard.size() >= count);
    }

    /**
     * Uses the 17-argument buy with the product gems60 and a fixed role and server; only the
     * game's order number and total fee change.
     */
    private void buy(String orderNo, int totalFee) {
        ZKChannelInterface.buy(activity, orderNo, totalFee, "gems60", "60 gems", 60, "gems", "role-1", "hero",
                "10", 0, "1", "guild", "s1", "server 1", "ext", this.<Integer>record("buy"));
    }

    /**
     * Opens the exit dialog, clicks the given button, then idles the main looper so the work the
     * click posted runs before the caller checks heard.
     */
    private void answerExit(int button) {
        ZKChannelInterface.exit(activity, this.<Integer>record("exit"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameInitsLogsInBuysLogsOutAndExitsThroughTheAdapterTheAppNames() throws Exception {
        // With the manifest as it is, the adapter loaded is GalraTroZKChannelAPI.
        ZKChannelInterface.loadChannelImp(activity);
        assertTrue(ZKChannelInterface._channelAPI instanceof GalraTroZKChannelAPI);
        ZKChannelInterface.init(activity, this.<Integer>record("init"));
        awaitHeard(1);
        assertEquals("init 0", heard.get(0));

        ZKChannelInterface.login(activity, this.<JSONObject>record("login"), () -> heard.add("logout"));
        Async.await("login screen", () -> shadowOf(activity).getNextStartedActivity() != null);
        // registerAndLogin creates a fresh account on the stub server. Handing its response to
        // sLoginInnerCallback stands in for the login screen reporting success.
        LoginResponse response = AccountManagerTest.registerAndLogin(new AccountManager());
        UnionSDK.sLoginInnerCallback.onSuccess(response);
        awaitHeard(2);
        // Strips the "login " prefix that record added, leaving the JSON the game received.
        JSONObject cp = new JSONObject(heard.get(1).substring("login ".length()));
        // The game's user_id is the union user id prefixed with "1001_".
        assertEquals("1001_" + response.getUnionUserId(), cp.getString("user_id"));
        assertFalse(cp.getString("session_id").isEmpty());
        // The login is also reported to the media helper, with the union user id at index 1 of its
        // argument array.
        List<Object> mediaLogin = JrttUtil.REPORTS.get(JrttUtil.REPORTS.size() - 1);
        assertEquals("login", mediaLogin.get(0));
        assertEquals(response.getUnionUserId(), ((String[]) mediaLogin.get(1))[1]);

        // The server prices gems60 at 500 while the game asks for 600. The pay centre takes the
        // server's 500, originalTotal keeps the game's 600, and fxOder is the order number sent
        // on.
        ChannelEndpoints.setPrice("gems60", 500);
        buy("game-order-1", 600);
        Async.await("pay centre", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payCentre = shadowOf(activity).getNextStartedActivity();
        PayInfo payInfo = (PayInfo) payCentre.getSerializableExtra(PayActivity.PAY_INFO);
        assertEquals(500, payInfo.getTotal_charge());
        assertEquals(ZKChannelInterface.fxOder, payInfo.getOut_trade_no());
        assertEquals(600, ZKChannelInterface.originalTotal);

        // With a total fee of 0 no order is made, and the callback fails with -1 and the
        // order-failure message.
        buy("game-order-2", 0);
        awaitHeard(3);
        assertEquals("buy -1 获取订单失败", heard.get(2));

        // logout calls the game's logout listener synchronously, so heard.get(3) is read without
        // waiting.
        ZKChannelInterface.logout(activity);
        assertEquals("logout", heard.get(3));

        // Clicking the negative button reports failure code 1 and clicking the positive button
        // reports success 0; the third call below receives -1 from the replacement adapter.
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        answerExit(DialogInterface.BUTTON_POSITIVE);
        // A channel without an exit screen of its own leaves it to the game.
        ZKChannelInterface._channelAPI = new GalraTroZKChannelAPI() {
            @Override
            public void exit(Activity activity, IDispatcherCb callback) {
                callback.onFinished(-1, null);
            }
        };
        ZKChannelInterface.exit(activity, this.<Integer>record("exit"));
        assertEquals("[exit 1 继续游戏, exit 0, exit -1 游戏退出框]", heard.subList(4, heard.size()).toString());
    }

    /** A game's login through ZKChannelInterface of a player signed in by phone, back on the game's screen: the float button. */
    private View floatButtonAfterLogin(String tel) {
        // Signs a fresh phone number in by SMS code. It requests the code and reads it back from
        // the stub's AccountEndpoints, then logs in with login type 1 and hands the result to
        // sLoginInnerCallback. The player is kept for later asserts.
        ZKChannelInterface.loadChannelImp(activity);
        ZKChannelInterface.init(activity, this.<Integer>record("init"));
        awaitHeard(1);
        ZKChannelInterface.login(activity, this.<JSONObject>record("login"), () -> heard.add("logout"));
        Async.await("login screen", () -> shadowOf(activity).getNextStartedActivity() != null);
        AccountManager accounts = new AccountManager();
        SignedIn.Result<Object> sent = new SignedIn.Result<>();
        accounts.requestVerifyCode(tel, "user_login2", sent);
        sent.await();
        UserInfo byPhone = new UserInfo();
        byPhone.setTelNum(tel);
        byPhone.setVerifyCode(AccountEndpoints.smsCode(tel, "user_login2"));
        SignedIn.Result<LoginResponse> login = new SignedIn.Result<>();
        accounts.login(activity, byPhone, 1, login);
        player = login.await();
        UnionSDK.sLoginInnerCallback.onSuccess(player);
        awaitHeard(2);
        // onResume after the login adds the float button as the last child of the content view,
        // which is where it is taken from.
        ZKChannelInterface.onResume(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Picks the float button's menu item; the user centre page, if one is open. */
    private WebView choose(View floatButton, int item) {
        // The click opens the menu dialog, clickOnItem picks the entry, and idling runs the posted
        // work. Only item 0 adds the user_center fragment, whose view is a WebView; the other
        // items leave it null.
        floatButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment page = activity.getFragmentManager().findFragmentByTag("user_center");
        return page == null ? null : (WebView) page.getView();
    }

    @Test
    public void floatButtonOpensTheUserCentreAndTheAccountScreensForThePlayer() {
        String tel = SignedIn.newTel();
        View button = floatButtonAfterLogin(tel);
        assertEquals("我的", ((TextView) button).getText().toString());
        List<String> opened = new ArrayList<>();
        // Items 1 to 5 each start an activity. For each one the loop records the class's simple
        // name and its extras sorted by key, so the joined string does not depend on bundle order.
        for (int item = 1; item < 6; item++) {
            assertNull(choose(button, item));
            Async.await("screen " + item, () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent screen = shadowOf(activity).getNextStartedActivity();
            Bundle extras = screen.getExtras() == null ? new Bundle() : screen.getExtras();
            // The regex removes everything up to and including the last dot, leaving the simple
            // class name.
            StringBuilder line = new StringBuilder(screen.getComponent().getClassName().replaceAll(".*\\.", ""));
            new TreeSet<>(extras.keySet()).forEach(key -> line.append(' ').append(key).append('=').append(extras.get(key)));
            opened.add(line.toString());
        }
        assertEquals("[CommonFragmentContainerActivity type=修改密码 user_name=" + player.getUnionUserAccount()
                + ", CommonFragmentContainerActivity tel=" + tel + " type=换绑手机, FindPwdActivity phone=" + tel
                + ", WelfareActivity, FeedbackActivity]", opened.toString());
        // The user centre page is loaded with the player's union user id in its URL.
        assertTrue(shadowOf(choose(button, 0)).getLastLoadedUrl().contains("user_id=" + player.getUnionUserId()));
        ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("user_center")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userCentrePageClosesItselfThroughTheSdk() {
        WebView page = choose(floatButtonAfterLogin(SignedIn.newTel()), 0);
        ((CommonJsInterface) shadowOf(page).getJavascriptInterface(CommonJsInterface.INTERFACE_NAME)).hideSelf();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("user_center"));
    }

    @Test
    public void storedAgreementSkipsTheRequestAndCallsBeforeInitThrow() {
        // When isAgree is already stored, showProtocol answers 0 at once without asking the
        // server, so heard is checked without waiting.
        PreferenceUtil.putBoolean(activity, "isAgree", true);
        ZKChannelInterface.showProtocol(activity, this.<Integer>record("protocol"));
        assertEquals("[protocol 0]", heard.toString());

        PreferenceUtil.putBoolean(activity, "isAgree", false);
        // When isAgree is false the agreement dialog opens and the callback is not yet called, so
        // heard stays at one entry.
        ZKChannelInterface.showProtocol(activity, this.<Integer>record("protocol"));
        Async.await("agreement dialog", () -> activity.getFragmentManager().findFragmentByTag("ProtocolDialog") != null);
        assertEquals(1, heard.size());

        // This test never calls loadChannelImp or init, so logout, onLoginRsp and this 13-argument
        // buy each throw GalraTroRuntimeException.
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.logout(activity));
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.onLoginRsp(new ZKChannelUserInfo()));
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.buy(activity, "o", 600, "p", "n", 60,
                "d", "r", "hero", "s1", "server 1", "ext", this.<Integer>record("buy")));
    }

    @Test
    public void backOnTheLoginEntryOpensTheLoginAgainAndALoginThenReachesTheGame() throws Exception {
        ZKChannelInterface.loadChannelImp(activity);
        ZKChannelInterface.init(activity, this.<Integer>record("init"));
        awaitHeard(1);
        ZKChannelInterface.login(activity, this.<JSONObject>record("login"), () -> heard.add("logout"));
        Async.await("login screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), entry.getComponent().getClassName());
        // Pressing back on the login entry starts LoginActivity again instead of returning to the
        // game, and the game's login callback has not been called.
        Robolectric.buildActivity(LoginActivity.class, entry).setup().get().onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, heard.size());
        UnionSDK.sLoginInnerCallback.onSuccess(AccountManagerTest.registerAndLogin(new AccountManager()));
        awaitHeard(2);
        assertTrue(heard.get(1), heard.get(1).contains("session_id"));
    }

    @Test
    public void validatePhoneNumTakesElevenDigitsStartingWithOne() {
        // Accepted only: 11 characters, all digits, starting with 1. A first digit of 2, a letter,
        // 10 digits and null are all rejected.
        assertTrue(ZKChannelInterface.validatePhoneNum("13800000000"));
        assertFalse(ZKChannelInterface.validatePhoneNum("23800000000"));
        assertFalse(ZKChannelInterface.validatePhoneNum("1380000000a"));
        assertFalse(ZKChannelInterface.validatePhoneNum("1380000000"));
        assertFalse(ZKChannelInterface.validatePhoneNum(null));
    }

    /**
     * Stores install_time and base_time as now minus the given ages, where an age of 0 stores 0
     * itself, meaning no time recorded. It then calls the private registerUserContactInfo through
     * reflection.
     */
    private void askContact(Method register, long installAgo, long baseAgo) throws Exception {
        long now = System.currentTimeMillis();
        PreferenceUtil.putLong(activity, "install_time", installAgo == 0 ? 0 : now - installAgo);
        PreferenceUtil.putLong(activity, "base_time", baseAgo == 0 ? 0 : now - baseAgo);
        register.invoke(null, activity);
    }

    private void awaitDialogs(int count) {
        Async.await(count + " contact dialogs", () -> ShadowDialog.getShownDialogs().size() >= count);
    }

    @Test
    public void contactDialogComesDailyForThreeDaysThenEveryThreeDaysAndRegistersThePhone() throws Exception {
        // Gets an access token from the stub server and puts it into the private static
        // zkUserInfo, so the contact registration request carries a signed-in user.
        ZKEventAnalysisCenter.loginWithoutCode("1001", "3001", "2001", new JSONObject().put("user_id", "u7"),
                (status, data) -> heard.add(data.optString("access_token")));
        awaitHeard(1);
        ZKChannelUserInfo user = new ZKChannelUserInfo();
        user.setAccesstoken(heard.get(0));
        Field zkUserInfo = ZKChannelInterface.class.getDeclaredField("zkUserInfo");
        zkUserInfo.setAccessible(true);
        zkUserInfo.set(null, user);
        Method register = ZKChannelInterface.class.getDeclaredMethod("registerUserContactInfo", Activity.class);
        register.setAccessible(true);
        long hour = 3600_000L;
        long day = 24 * hour;
        // Starts from the number of dialogs already shown, because the shadow's list also holds
        // dialogs opened before this point.
        int shown = ShadowDialog.getShownDialogs().size();

        // Schedule traced: with both times 0 a dialog opens. Installed 1 day ago and last shown 2
        // h ago gives none; shown 25 h ago gives one, as the ask is daily for three days.
        // Installed 5 days ago and last shown 2 days ago gives none; shown 4 days ago gives one,
        // as the ask is then every three days.
        askContact(register, 0, 0);
        awaitDialogs(++shown);
        askContact(register, day, 2 * hour);
        askContact(register, day, 25 * hour);
        awaitDialogs(++shown);
        askContact(register, 5 * day, 2 * day);
        askContact(register, 5 * day, 4 * day);
        awaitDialogs(++shown);
        // The count matches exactly, so the calls that were skipped opened no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(UIManager.getID(activity, "zk_dialog_edt_phone_number"));
        // Ten digits starting with 2 fail validatePhoneNum, so only a toast appears and no code is
        // requested.
        phone.setText("2380000000");
        dialog.findViewById(UIManager.getID(activity, "zk_dialog_get_verify_code")).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000007");
        dialog.findViewById(UIManager.getID(activity, "zk_dialog_get_verify_code")).performClick();
        // The stub's ChannelEndpoints records the code it sent, and the test types that code back
        // in.
        Async.await("sms code", () -> ChannelEndpoints.smsCode("13800000007") != null);
        ((EditText) dialog.findViewById(UIManager.getID(activity, "zk_dialog_edt_verify_code")))
                .setText(ChannelEndpoints.smsCode("13800000007"));
        dialog.findViewById(UIManager.getID(activity, "zk_dialog_sure")).performClick();
        // A success toast means the phone was registered, and the dialog then closes.
        Async.await("registered", () -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherAdapterInitsLogsInAndBuysOverUnionSDK() throws Exception {
        // Changes the installed package's meta-data so that GalraTroChanneAPI is the adapter
        // loaded, then restores the old name in finally so later loads in this test find the
        // original.
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String named = meta.getString("ZK_CHANNEL_PROJECT");
        meta.putString("ZK_CHANNEL_PROJECT", GalraTroChanneAPI.class.getName());
        try {
            ZKChannelInterface.loadChannelImp(activity);
        } finally {
            meta.putString("ZK_CHANNEL_PROJECT", named);
        }
        assertTrue(ZKChannelInterface._channelAPI instanceof GalraTroChanneAPI);
        ZKChannelInterface.init(activity, this.<Integer>record("init"));
        awaitHeard(1);
        ZKChannelInterface.login(activity, this.<JSONObject>record("login"), () -> heard.add("logout"));
        Async.await("login screen", () -> shadowOf(activity).getNextStartedActivity() != null);
        UnionSDK.sLoginInnerCallback.onSuccess(AccountManagerTest.registerAndLogin(new AccountManager()));
        awaitHeard(2);
        assertTrue(heard.get(1), heard.get(1).contains("session_id"));

        ChannelEndpoints.setPrice("gems6", 600);
        // The 18-argument buy with a JSONObject: the server's price of 600 replaces the game's
        // 700, and the order carries the signed-in user's access token.
        ZKChannelInterface.buy(activity, "game-order-3", 700, "gems6", "6 gems", 6, "gems", "role-1", "hero", "10", 0,
                "1", "guild", "s1", "server 1", "ext", new JSONObject(), this.<Integer>record("buy"));
        Async.await("pay centre", () -> shadowOf(activity).peekNextStartedActivity() != null);
        PayInfo payInfo = (PayInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra(PayActivity.PAY_INFO);
        assertEquals(600, payInfo.getTotal_charge());
        assertEquals(UserManager.getInstance().getUserInfo().getAccess_token(), payInfo.getAccess_token());
        // Marks the order paid on the stub server; uploadPay then completes it, which yields "buy
        // 0" and a "pay" report to the media helper.
        PayEndpoints.pay(payInfo.getOrder_no());
        PayManager.getInstance().uploadPay(activity);
        awaitHeard(3);
        assertEquals("buy 0", heard.get(2));
        assertEquals("pay", JrttUtil.REPORTS.get(JrttUtil.REPORTS.size() - 1).get(0));

        // The main form reaches the adapter's 18-argument buy: the same pay centre, the game's server and extend.
        buy("game-order-4", 600);
        Async.await("pay centre", () -> shadowOf(activity).peekNextStartedActivity() != null);
        payInfo = (PayInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra(PayActivity.PAY_INFO);
        assertEquals("s1", payInfo.getServer_id());
        assertEquals("ext", PayEndpoints.fields(payInfo.getOrder_no()).getString("extend"));
        PayEndpoints.pay(payInfo.getOrder_no());
        PayManager.getInstance().uploadPay(activity);
        awaitHeard(4);
        assertEquals("buy 0", heard.get(3));

        // The game's logout is answered to it; a later logout on the SDK's own screens goes to the game's listener.
        UnionUserInfo player = UserManager.getInstance().getUserInfo();
        ZKChannelInterface.logout(activity);
        assertEquals(4, heard.size());
        UserManager.getInstance().setUserInfo(player);
        UnionSDK.getInstance().logout(activity);
        assertEquals("logout", heard.get(4));
    }

    @Test
    public void uploadInformationReportsEachKindAndTheRoleToUnionSDK() throws Exception {
        // Synchronised because the stub server's handler may append from threads other than the
        // test's.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Replaces the event endpoint to capture event, report_action and game_id;
        // ChannelEndpoints.register() in finally puts the stub's own handlers back.
        StubServer.register("/channel/v1.0/event", request -> {
            events.add(request.optString("event") + request.optString("report_action") + " " + request.optString("game_id"));
            return StubServer.ok(null);
        });
        try {
            ZKChannelInterface.loadChannelImp(activity);
            JSONObject role = new JSONObject().put("role_id", "r9").put("role_level", "12").put("server_id", "7");
            List<String> roles = new ArrayList<>();
            // For each information type, currentRoleInfo is cleared first, so a "-" shows that the
            // type set no role. Here the third type sets none, and the others give type 0, 0, then
            // 1, each with role r9 at level 12.
            for (InfomationType type : InfomationType.values()) {
                UnionSDK.getInstance().currentRoleInfo = null;
                ZKChannelInterface.uploadInformation(activity, type, role);
                RoleInfo info = UnionSDK.getInstance().currentRoleInfo;
                roles.add(info == null ? "-" : new JSONObject(new Gson().toJson(info)).getInt("type") + " " + info.getRoleID() + " " + info.getRoleLevel());
            }
            assertEquals("[0 r9 12, 0 r9 12, -, 1 r9 12]", roles.toString());
            Async.await("4 events", () -> events.size() >= 4);
            // The events are sorted because the order in which they reach the handler is not
            // fixed.
            Collections.sort(events);
            assertEquals("[enter_game 1001, enter_server 1001, role0 1001, role1 1001]", events.toString());
        } finally {
            ChannelEndpoints.register();
        }
    }

    @Test
    public void lifecycleCallsReachTheAdapterAndTheMediaHelper() {
        ZKChannelInterface.loadChannelImp(activity);
        ZKChannelInterface.init(activity, this.<Integer>record("init"));
        awaitHeard(1);
        // The log is cleared and the report count noted, so only the calls below are counted.
        ShadowLog.clear();
        int reports = JrttUtil.REPORTS.size();
        ZKChannelInterface.onCreate(activity, null);
        ZKChannelInterface.onStart(activity);
        ZKChannelInterface.onRestart(activity);
        ZKChannelInterface.onResume(activity);
        ZKChannelInterface.onNewIntent(activity, new Intent());
        ZKChannelInterface.onActivityResult(activity, 1, 0, null);
        ZKChannelInterface.onRequestPermissionsResult(activity, 2, new String[]{"p"}, new int[]{0});
        ZKChannelInterface.onConfigurationChanged(activity, new Configuration());
        ZKChannelInterface.onSaveInstanceState(activity, new Bundle());
        ZKChannelInterface.onBackPressed(activity);
        ZKChannelInterface.onPause(activity);
        ZKChannelInterface.onStop(activity);
        ZKChannelInterface.onDestroy(activity);
        List<String> sdk = new ArrayList<>();
        ShadowLog.getLogsForTag("UnionSDK").forEach(log -> sdk.add(log.msg));
        // UnionSDK logs only onCreate, onStart, onRestart, onResume, two lines for the permission
        // result, onPause and onStop. New intent, activity result, configuration change, state
        // saving, back press and onDestroy add nothing under that tag.
        assertEquals("[onCreate, onStart, onRestart, onResume, onrequestPermission, onRequestPermissionsResult 2, "
                + "onPause, onStop]", sdk.toString());
        List<Object> media = new ArrayList<>();
        JrttUtil.REPORTS.subList(reports, JrttUtil.REPORTS.size()).forEach(report -> media.add(report.get(0)));
        // Of all these calls, only resume, the permission result and pause reach the media helper.
        assertEquals("[resume, permission, pause]", media.toString());
    }

    @Test
    public void hookProtocolShowsTheAgreementAndAgreeingStoresIt() {
        PreferenceUtil.putBoolean(activity, "isAgree", false);
        ZKChannelInterface.hookProtocol(activity);
        // Idling commits the fragment transaction that shows ProtocolDialog; the second idle lets
        // the agree click store isAgree and remove the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ProtocolDialog dialog = (ProtocolDialog) activity.getFragmentManager().findFragmentByTag("ProtocolDialog");
        dialog.getView().findViewById(UIManager.getID(activity, "zk_channel_protocol_agree")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtil.getBoolean(activity, "isAgree"));
        assertNull(activity.getFragmentManager().findFragmentByTag("ProtocolDialog"));
    }

    @Test
    public void openLinkShowsThePageInTheLinkScreen() {
        ZKChannelInterface.openLink(activity, "https://notice.example/event");
        // The test builds OpenLinkActivity from the intent openLink started, since no activity is
        // launched by itself under Robolectric.
        Activity page = Robolectric.buildActivity(OpenLinkActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        WebView web = page.findViewById(UIManager.getID(page, "zk_new_open_link"));
        assertEquals("https://notice.example/event", shadowOf(web).getLastLoadedUrl());
        page.findViewById(UIManager.getID(page, "zk_linke_back")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void agreementRequestWithoutNetworkStillContinuesTheStart() throws Exception {
        PreferenceUtil.putBoolean(activity, "isAgree", false);
        // Port 1 on loopback has no listener, so the agreement request fails; the callback still
        // gets 0, so the start is not blocked.
        System.setProperty("zk.server", "http://127.0.0.1:1");
        try {
            ZKChannelInterface.showProtocol(activity, this.<Integer>record("protocol"));
            awaitHeard(1);
        } finally {
            // Runs again in finally, as in setUp, whether or not the wait succeeded.
            StubServer.start();
        }
        assertEquals("[protocol 0]", heard.toString());
    }
}
