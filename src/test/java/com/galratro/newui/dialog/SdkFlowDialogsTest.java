/*
 * Exercises the dialogs the SDK raises around init and login against the stub server: update
 * prompts, the notice banner and report, the phone-binding and real-name tips, the daily H5 popup
 * and timed banners. Each test gets a fresh activity as the game. login fakes a finished login: it
 * sets the install time, starts the SDK login and feeds a newly registered account to the SDK's
 * inner callback. Shown dialogs are found by fragment tag, and their views by resource name
 * through UIManager. After each test the published server data is cleared and any user centre page
 * is closed, so neither carries into later tests.
 */
package com.galratro.newui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.account.AccountManagerTest;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.newui.js.CommonJsInterface;
import com.galratro.newui.js.VoucherJsInterface;
import com.welrilio.media.util.common.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AccountEndpoints;
import server.StubServer;
import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SdkFlowDialogsTest {

    /**
     * Page the notice and report link to, and the package that the update and report download;
     * assertions compare the started intents against these.
     */
    private static final String PAGE = "https://act.sdkhost.example/double.html";
    private static final String APK = "https://dl.sdkhost.example/game.apk";
    /**
     * An inline image in a data URI, so the notice's image view can get a drawable from the string
     * alone.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance, so each test has its own front activity. It is the context for most
     * SDK calls and the activity whose started intents are checked.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Init callback handed to UnionSDK.init; only the optional-update test waits on it.
     */
    private final SignedIn.Result<Object> init = new SignedIn.Result<>();

    @Before
    public void start() throws Exception {
        StubServer.start();
    }

    @After
    public void unpublish() {
        // Publishing null for each key clears it, so an update, notice, report or H5 tip set by
        // one test is not served to the next.
        for (String key : new String[]{"update", "notice", "report", "h5_tip"}) {
            AccountEndpoints.publish(key, null);
        }
        closeUserCentre(game);
    }

    /** Closes a user centre page left open here, so that no later test's logout reaches its page. */
    private void closeUserCentre(Activity screen) {
        Fragment page = screen.getFragmentManager().findFragmentByTag("user_center");
        if (page != null) {
            ((DialogFragment) page).dismiss();
            // dismiss only commits a transaction; idling lets it run before the next test starts.
            idle();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment(String tag) {
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    private View shown(String tag) {
        return fragment(tag).getView();
    }

    private <T extends View> T find(View root, String id) {
        return root.findViewById(UIManager.getID(game, id));
    }

    /** The game logs in with context hoursAgo hours after install, as the login screens report it. */
    private LoginResponse login(Context context, long hoursAgo) {
        // The install time is set hoursAgo hours back, at 3,600,000 ms an hour. A value of 30
        // gives 108,000,000 ms, more than a day.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - hoursAgo * 3600_000L;
        DeviceInfo.getInstance().init(app);
        UnionSDK.getInstance().login(context, new SignedIn.Result<>());
        LoginResponse response = AccountManagerTest.registerAndLogin(new AccountManager());
        // The registered account is passed to the SDK's inner login callback as a login screen
        // would pass it. Idling then runs the dialogs that callback posts.
        UnionSDK.sLoginInnerCallback.onSuccess(response);
        idle();
        // Consumes the activity the SDK login started, so later checks of started intents see only
        // what the test itself triggers.
        shadowOf(game).getNextStartedActivity();
        return response;
    }

    private View initWithUpdate(boolean force) throws Exception {
        // The tip holds a backslash and an n as two characters; the dialog shows them as a line
        // break, as the assertion below expects.
        AccountEndpoints.publish("update", new JSONObject().put("tip", "新版本\\n修复问题").put("download_url", APK).put("is_force", force));
        UnionSDK.getInstance().init(game, init);
        Async.await("update dialog", () -> fragment("update") != null);
        return shown("update");
    }

    @Test
    public void forcedUpdateOnlyOpensTheDownloadAndTheGameWaits() throws Exception {
        View update = initWithUpdate(true);
        assertEquals("新版本\n修复问题", this.<TextView>find(update, "zk_newui_update_info").getText().toString());
        assertEquals(View.GONE, find(update, "zk_newui_not_update").getVisibility());
        find(update, "zk_newui_update_button").performClick();
        assertEquals(APK, shadowOf(game).getNextStartedActivity().getDataString());
        // On a forced update the dialog stays up after the download opens, so the game cannot go
        // on past it.
        assertTrue(fragment("update").isVisible());
    }

    @Test
    public void skippingAnOptionalUpdateGoesOnWithInit() throws Exception {
        find(initWithUpdate(false), "zk_newui_not_update").performClick();
        // Skipping lets init finish; this waits for its callback before the dialog's removal is
        // checked.
        init.await();
        idle();
        assertNull(fragment("update"));
    }

    private void publishNoticeAndReport() throws Exception {
        AccountEndpoints.publish("notice", new JSONObject().put("text", "<b>双倍</b>活动").put("bg_img", PNG).put("btn_img", "")
                .put("url", PAGE).put("duration", 5));
        AccountEndpoints.publish("report", new JSONObject().put("text", "<p>新服开启</p><a href=\"" + APK + "\">下载</a>"));
    }

    /** The banner shows its text and image; its link is reported and opens ActivityWebTip. */
    private void openNoticeLink(View notice) {
        // The bold tags in the published text are not shown, only the characters between them.
        assertEquals("双倍活动", this.<TextView>find(notice, "zk_new_tv_notification_tip").getText().toString());
        assertNotNull(this.<ImageView>find(notice, "zk_new_iv_notification").getDrawable());
        // Counts the stub server's events of kind 2 before the tap, so the wait below sees exactly
        // one more caused by it.
        int opened = AccountEndpoints.events(2);
        find(notice, "zk_new_iv_notification_fl").performClick();
        idle();
        assertEquals(PAGE, shadowOf((WebView) find(shown("activityWebTip"), "zk_new_main_wv_protocol")).getLastLoadedUrl());
        Async.await("notice event", () -> AccountEndpoints.events(2) == opened + 1);
    }

    /** The report's HTML is shown; its .apk download and its links go to the system. */
    private void checkReport(View report) {
        WebView page = find(report, "zk_new_tv_report_tip");
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("新服开启"));
        // A download with the package MIME type from the report page starts an activity whose data
        // is the download URL.
        shadowOf(page).getDownloadListener().onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 0);
        assertEquals(APK, shadowOf(game).getNextStartedActivity().getDataString());
        // Returning true keeps the WebView from loading the link itself; the page is started as a
        // separate activity instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE));
        assertEquals(PAGE, shadowOf(game).getNextStartedActivity().getDataString());
        find(report, "zk_new_iv_close").performClick();
        idle();
    }

    @Test
    public void afterALoginFromTheGameNoticeAndReportAreDialogsOnIt() throws Exception {
        publishNoticeAndReport();
        login(game, 1);
        openNoticeLink(shown("notice"));
        assertNull(fragment("notice"));
        checkReport(shown("report"));
        assertNull(fragment("report"));
    }

    @Test
    public void afterALoginWithTheAppContextTheyAreViewsOverTheFrontActivity() throws Exception {
        publishNoticeAndReport();
        // Login screens that are closing when the login is reported are not the front.
        for (int i = 0; i < 8; i++) {
            // Each built activity is finished at once, which leaves game as the only activity not
            // finishing, so the views must land in its content.
            Robolectric.buildActivity(Activity.class).setup().get().finish();
        }
        login(app, 1);
        View content = game.findViewById(android.R.id.content);
        openNoticeLink(content);
        assertNull(find(content, "zk_new_tv_notification_tip"));
        checkReport(content);
        assertNull(find(content, "zk_new_tv_report_tip"));
    }

    @Test
    public void theDayAfterInstallALoginWithoutPhoneBindsByCodeThenGoesOnToRealName() throws Exception {
        // With the install 30 hours back and no phone on the new account, the bind-phone tip
        // follows the login.
        login(game, 30);
        String tel = SignedIn.newTel();
        View tip = shown("bind_phone");
        this.<TextView>find(tip, "zk_newui_phone_number_edt").setText(tel);
        find(tip, "zk_newui_get_phone_code_again_txt").performClick();
        // The code is read back from the stub server under the phone_bind purpose and typed in as
        // a user would.
        Async.await("code sent", () -> AccountEndpoints.smsCode(tel, "phone_bind") != null);
        this.<TextView>find(tip, "zk_newui_input_phone_code").setText(AccountEndpoints.smsCode(tel, "phone_bind"));
        find(tip, "zk_newui_be_sure").performClick();
        Async.await("real-name tip", () -> fragment("certify") != null);
        assertEquals("绑定手机号码成功", ShadowToast.getTextOfLatestToast());
        assertNull(fragment("bind_phone"));
    }

    @Test
    public void fromTheUserCentrePageTheBindTipReturnsThereAndAfterAPayItComesOnceADay() throws Exception {
        LoginResponse response = login(game, 1);
        UnionSDK.getInstance().getUserCenterAdapter().showFloatWindowDetail();
        idle();
        WebView page = (WebView) shown("user_center");
        ((CommonJsInterface) shadowOf(page).getJavascriptInterface(CommonJsInterface.INTERFACE_NAME)).callPhoneBind();
        idle();
        assertNull(fragment("user_center"));
        find(shown("bind_phone"), "zk_newui_iv_bind_phone_close").performClick();
        idle();
        assertNotNull(fragment("user_center"));

        int shownBefore = ShadowDialog.getShownDialogs().size();
        // Two calls on the same day add a single dialog, so the second call is held back.
        new UiAction().invokeBindPhoneUIFromPay(game, response.getAccessToken(), response.getUnionUserId());
        new UiAction().invokeBindPhoneUIFromPay(game, response.getAccessToken(), response.getUnionUserId());
        idle();
        assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
    }

    /** A new player without real name: the SDK asks for it; returns the real-name tip's view. */
    private View certifyTip() throws Exception {
        // Reset before each request, so both calls in the H5 test start from the same stored
        // value.
        PreferenceUtil.putInt(game, "zk_common_h5_alert", 0);
        UnionSDK.getInstance().onCertifyUser(game, SignedIn.account(game, SignedIn.newName(), "pass1234"), null, true);
        Async.await("real-name tip", () -> fragment("certify") != null);
        return shown("certify");
    }

    @Test
    public void theDaysH5PopupFollowsTheRealNameTipAndTalksToItsPageButNotAfterTheDenyLink() throws Exception {
        AccountEndpoints.publish("h5_tip", new JSONObject().put("url", PAGE)
                .put("list", new JSONArray().put(new JSONObject().put("title", "限时优惠券"))));
        View tip = certifyTip();
        this.<TextView>find(tip, "zk_new_main_edt_certify_name").setText("张三");
        this.<TextView>find(tip, "zk_new_main_edt_certify_id").setText("110101199001011234");
        find(tip, "zk_res2_btn_certify_sure").performClick();
        idle();
        find(shown("certify_id_confirm"), "zk_res2_btn_certify_sure").performClick();
        View content = game.findViewById(android.R.id.content);
        // The popup is added as views to the activity's content, not as a fragment, so it is
        // awaited by view id.
        Async.await("H5 popup", () -> find(content, "zk_new_main_iv_common_h5_tip_title") != null);

        assertEquals("限时优惠券", this.<TextView>find(content, "zk_new_main_iv_common_h5_tip_title").getText().toString());
        LinearLayout holder = find(content, "zk_new_main_user_voucher_ll");
        WebView page = (WebView) holder.getChildAt(holder.getChildCount() - 1);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        VoucherJsInterface js = (VoucherJsInterface) shadowOf(page).getJavascriptInterface(VoucherJsInterface.INTERFACE_NAME);
        // The bridge fills the %s in the given format with the published list as JSON and
        // evaluates it, giving javascript:showVouchers([{"title":"限时优惠券"}]).
        js.getVoucherNotic("showVouchers(%s)");
        idle();
        assertEquals("javascript:showVouchers([{\"title\":\"限时优惠券\"}])", shadowOf(page).getLastEvaluatedJavascript());
        js.backToGame();
        idle();
        assertNull(find(content, "zk_new_main_iv_common_h5_tip_title"));

        // A second real-name tip, left by its bottom link: this closes the tip, and no H5 popup
        // follows.
        find(certifyTip(), "zk_res2_tv_certify_bottom_1_tip").performClick();
        idle();
        assertNull(fragment("certify"));
        assertNull(find(content, "zk_new_main_iv_common_h5_tip_title"));
    }

    @Test
    public void bannersOverTheFrontActivityAreNotLostAndDoNotStack() {
        UserManager.getInstance().setUserInfo(new UnionUserInfo());
        game.finish();
        // With game finished there is no front activity; this banner is shown with the application
        // context alone.
        NotificationTip.show(app, "无前台", "", "", "", 1);
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = front.findViewById(android.R.id.content);
        // Without a close image or a link it still shows, and a tap opens the user centre.
        NotificationTip.show(front, "a", PNG, null, null, 1);
        find(content, "zk_new_iv_notification_fl").performClick();
        idle();
        assertNotNull(front.getFragmentManager().findFragmentByTag("user_center"));
        find(content, "zk_new_iv_notification_close").performClick();
        // Waits 30 s after the close, then a further 31 s while b is up. The closed banner's timer
        // ends inside that window, yet c must not be added beside b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        NotificationTip.show(front, "b", "", "", "", 1);
        // The closed banner's timer runs out while b shows; a third banner still waits for b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        NotificationTip.show(front, "c", "", "", "", 1);
        // The content held no views before the banners, so one child means only b's banner is
        // there.
        assertEquals(1, content.getChildCount());
        find(content, "zk_new_iv_notification_close").performClick();
        // The close tap ends b's banner, and the user centre opened earlier is closed so it cannot
        // reach later tests.
        closeUserCentre(front);
    }

    @Test
    public void noticeAndReportDialogsCloseByHideAndANoticeWithoutLinkOpensTheUserCentre() throws Exception {
        publishNoticeAndReport();
        login(game, 1);
        NotificationDialog.hide();
        ReportTipDialog.hide();
        idle();
        assertNull(fragment("notice"));
        assertNull(fragment("report"));
        NotificationDialog bare = new NotificationDialog();
        bare.prepareLoadText("x");
        bare.show(game.getFragmentManager(), "bare");
        idle();
        find(shown("bare"), "zk_new_iv_notification_fl").performClick();
        idle();
        assertNotNull(fragment("user_center"));
    }

    @Test
    public void aNoticeDialogClosesOnTimeAfterTheGameWentToTheBackground() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        NotificationDialog notice = new NotificationDialog();
        notice.prepareLoadText("x");
        // Both show overloads are called: the first with the activity and a duration of 1, the
        // second to add the fragment under the notice tag.
        notice.show(controller.get(), null, null, null, null, 1);
        notice.show(controller.get().getFragmentManager(), "notice");
        idle();
        // After saveInstanceState the fragment manager rejects ordinary commits, so the timed
        // close must still work with state saved. A minute of looper time runs that timer.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(controller.get().getFragmentManager().findFragmentByTag("notice"));
    }
}
