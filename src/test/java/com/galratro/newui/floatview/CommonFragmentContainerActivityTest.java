/*
 * Opens CommonFragmentContainerActivity on each of its account pages and drives them against the
 * stub server with SignedIn's helpers: password change, phone rebinding and real-name
 * verification. The "type" extra, a page title, picks the page, and one more extra carries that
 * page's input. open builds the activity with both extras and idles, so the page fragment is in
 * place. Success shows as the activity finishing, plus the saved password or a toast. Failure
 * shows as a toast while the activity stays open.
 */
package com.galratro.newui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SignedIn.click;
import static testsupport.SignedIn.type;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AccountEndpoints;
import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class CommonFragmentContainerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private CommonFragmentContainerActivity open(String type, String key, String value) {
        Intent intent = new Intent(app, CommonFragmentContainerActivity.class).putExtra("type", type).putExtra(key, value);
        CommonFragmentContainerActivity activity = Robolectric.buildActivity(CommonFragmentContainerActivity.class, intent).setup().get();
        // Idling runs the fragment transaction the activity committed, so the page's views exist
        // before the test types into them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void passwordChangeUpdatesTheSavedAccount() throws Exception {
        String name = SignedIn.newName();
        // Creates a signed-in account whose password is also saved locally, so a change or its
        // absence can be read from UserDao.
        SignedIn.account(app, name, "oldpass1");
        CommonFragmentContainerActivity activity = open("修改密码", "user_name", name);
        type(activity, "zk_float_btn_account_reset_pass_old_pass", "oldpass1");
        type(activity, "zk_float_btn_account_reset_pass_new_pass", "newpass1");
        type(activity, "zk_float_btn_account_reset_pass_new_pass_two", "newpass1");
        click(activity, "zk_reset_pwd_btn_submit");

        Async.await("the screen to close", activity::isFinishing);
        // The local record follows the server: the new password is stored under the same name.
        assertEquals("newpass1", UserDao.getInstance(app).findPassword(name));
    }

    @Test
    public void wrongOldPasswordFailsWithTheServersMessage() throws Exception {
        String name = SignedIn.newName();
        SignedIn.account(app, name, "oldpass1");
        CommonFragmentContainerActivity activity = open("修改密码", "user_name", name);
        type(activity, "zk_float_btn_account_reset_pass_old_pass", "oldpass9");
        type(activity, "zk_float_btn_account_reset_pass_new_pass", "newpass1");
        type(activity, "zk_float_btn_account_reset_pass_new_pass_two", "newpass1");
        // the title bar's send button submits the same form
        click(activity, "zk_float_btn_account_bind_phone_send");

        // The toast carries the server's message that the old password is wrong, and the saved
        // password stays as it was.
        Async.await("the server's message", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("oldpass1", UserDao.getInstance(app).findPassword(name));
    }

    @Test
    public void boundPhoneIsVerifiedThenChanged() throws Exception {
        String oldTel = SignedIn.newTel();
        String newTel = SignedIn.newTel();
        SignedIn.phone(app, oldTel);
        CommonFragmentContainerActivity activity = open("换绑手机", "tel", oldTel);
        click(activity, "zk_float_btn_account_bind_phone_get_code");
        // Unbinding first sends a phone_disbind code to the old number. Submitting that code swaps
        // the container's main frame to ExBindPhoneFragment for the new number.
        Async.await("a code to the old number", () -> AccountEndpoints.smsCode(oldTel, "phone_disbind") != null);
        type(activity, "zk_float_btn_account_bind_phone_code", AccountEndpoints.smsCode(oldTel, "phone_disbind"));
        click(activity, "zk_bind_btn_submit");
        Async.await("the new number's step", () -> activity.getFragmentManager()
                .findFragmentById(UIManager.getID(activity, "zk_container_layout_main_frame")) instanceof ExBindPhoneFragment);

        type(activity, "zk_float_btn_account_bind_phone_number", newTel);
        click(activity, "zk_float_btn_account_bind_phone_get_code");
        // The new number gets a phone_bind code, and submitting it ends the flow with the rebind
        // success toast.
        Async.await("a code to the new number", () -> AccountEndpoints.smsCode(newTel, "phone_bind") != null);
        type(activity, "zk_float_btn_account_bind_phone_code", AccountEndpoints.smsCode(newTel, "phone_bind"));
        click(activity, "zk_bind_btn_submit");

        Async.await("the screen to close", activity::isFinishing);
        assertEquals("换绑手机成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameIsCertified() throws Exception {
        SignedIn.account(app, SignedIn.newName(), "pass1234");
        // An empty id_card extra opens the form for a user with no ID on record.
        CommonFragmentContainerActivity activity = open("实名认证", "id_card", "");
        type(activity, "zk_float_btn_account_real_name_name", "张三");
        // An 18-character ID ending in the check letter X, which passes the local format check.
        type(activity, "zk_float_btn_account_real_name_number", "11010519491231002X");
        click(activity, "zk_real_name_btn_save");

        Async.await("the screen to close", activity::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameRefusesABadIdBeforeAnyRequestAndShowsTheTipWhenAnIdIsOnRecord() throws Exception {
        SignedIn.account(app, SignedIn.newName(), "pass1234");
        CommonFragmentContainerActivity activity = open("实名认证", "id_card", "");
        type(activity, "zk_float_btn_account_real_name_name", "张三");
        // right form, wrong check character
        type(activity, "zk_float_btn_account_real_name_number", "110105194912310021");
        click(activity, "zk_real_name_btn_save");
        // No await is needed: the format toast is there after one looper pass, before any server
        // call could answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With an ID on record the page only shows the result: there is no save button, and the
        // close icon is hidden.
        CommonFragmentContainerActivity certified = open("实名认证", "id_card", "11010519491231002X");
        assertNull(certified.findViewById(UIManager.getID(certified, "zk_real_name_btn_save")));
        assertEquals(View.GONE, certified.findViewById(UIManager.getID(certified, "zk_res2_iv_close")).getVisibility());
    }
}
