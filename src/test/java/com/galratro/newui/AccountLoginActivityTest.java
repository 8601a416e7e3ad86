/*
 * Drives AccountLoginActivity with an account registered on the StubServer. Two fixed account and
 * password inputs are answered locally, first with an alert and then with a toast, and the game
 * callback hears nothing of them. A real login is refused until the protocol box is ticked. A
 * wrong password reports the server's message to the game and closes the progress dialog. The
 * right password reports the login, saves the account in UserDao and finishes the screen.
 */
package com.galratro.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.server.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest extends LoginScreenTest {

    @Test
    public void logsInOnlyWithTheProtocolTickedAndKeepsTheAccount() {
        UserInfo account = SignedIn.quickAccount(new AccountManager());
        AccountLoginActivity screen = Robolectric.setupActivity(AccountLoginActivity.class);
        type(screen, "zk_newui_account_edt", "######000000");
        type(screen, "zk_newui_password_edt", "######000000");
        click(screen, "zk_newui_login_btn");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("AppId = 1001"));

        type(screen, "zk_newui_account_edt", "######000001");
        type(screen, "zk_newui_password_edt", "######000001");
        click(screen, "zk_newui_login_btn");
        assertEquals("注册模拟上报成功==当前媒体:toutiao", toast());

        type(screen, "zk_newui_account_edt", account.getUserAccount());
        type(screen, "zk_newui_password_edt", account.getPassword());
        click(screen, "zk_newui_login_btn");
        // The protocol box starts unticked, so only a toast appears and nothing reaches the game
        // callback.
        assertEquals("请先阅读并同意隐私协议", toast());

        click(screen, "zk_newui_checkbox_ll");
        // The tick stays set, and only the password is wrong now, by one extra character.
        type(screen, "zk_newui_password_edt", account.getPassword() + "0");
        click(screen, "zk_newui_login_btn");
        awaitHeard();
        assertEquals("密码错误", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(screen, "zk_newui_password_edt", account.getPassword());
        click(screen, "zk_newui_login_btn");
        Async.await("the login", () -> heard.size() == 2);
        // The earlier failure stays in heard, so the list holds the failure followed by the login.
        assertEquals("[failed: 密码错误, login " + account.getUserAccount() + "]", heard.toString());
        assertNotNull(UserDao.getInstance(screen).findPassword(account.getUserAccount()));
        assertTrue(screen.isFinishing());
    }
}
