/*
 * Resets a password by phone code. An account is bound to a fresh number, and FindPwdActivity
 * opens with that number as its phone extra. The code the stub server records for forgot_password
 * is typed in with a new password, and the test waits for the screen to close. The new password
 * must then be stored locally under the account name.
 */
package com.galratro.newui.floatview;

import static org.junit.Assert.assertEquals;
import static testsupport.SignedIn.click;
import static testsupport.SignedIn.type;

import android.app.Application;
import android.content.Intent;

import com.galratro.core.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountEndpoints;
import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    @Test
    public void newPasswordIsSetByPhoneCodeAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String tel = SignedIn.newTel();
        // The saved password is looked up by account name, which SignedIn.phone returns for the
        // bound number.
        String account = SignedIn.phone(app, tel).getUnion_user_account();
        FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent(app, FindPwdActivity.class).putExtra("phone", tel)).setup().get();

        click(activity, "zk_find_et_get_code");
        Async.await("a code to the phone", () -> AccountEndpoints.smsCode(tel, "forgot_password") != null);
        type(activity, "zk_find_et_tel_code", AccountEndpoints.smsCode(tel, "forgot_password"));
        type(activity, "zk_find_et_new_pwd", "found123");
        click(activity, "zk_find_btn_submit");

        Async.await("the screen to close", activity::isFinishing);
        assertEquals("found123", UserDao.getInstance(app).findPassword(account));
    }
}
