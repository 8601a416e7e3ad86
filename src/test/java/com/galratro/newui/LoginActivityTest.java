/*
 * Drives the first login screens against the StubServer. With no account saved the quick button
 * leads to registration, and once an account is saved it leads to the saved-account list. A
 * published disable_func setting makes login open LoginNoVisitorActivity, from which an account
 * login reaches the game callback. The customer service screen shows the contact text and goes
 * back to LoginActivity, unless it was started with activityIndex 2.
 */
package com.galratro.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.server.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AccountEndpoints;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LoginScreenTest {

    /**
     * Reads the caption of the quick button, which the test compares on each kind of screen.
     */
    private static String label(Activity screen) {
        return ((TextView) screen.findViewById(id("zk_newui_login_quick_or_visitor_txt"))).getText().toString();
    }

    @Test
    public void quickLoginRegistersFirstAndOffersTheSavedAccountsLater() {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("快速注册", label(screen));
        click(screen, "zk_newui_main_ll_login_quick");
        assertEquals(RegisterActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // With a saved account, the quick button on LoginNoVisitorActivity opens the saved-account
        // list.
        UserDao.getInstance(game).save("zk_saved", "token");
        LoginNoVisitorActivity noVisitor = Robolectric.setupActivity(LoginNoVisitorActivity.class);
        assertEquals("历史登录", label(noVisitor));
        click(noVisitor, "zk_newui_main_ll_login_quick");
        assertEquals(AutoLoginSelectAccountActivity.class.getName(), nextStarted(noVisitor).getComponent().getClassName());
    }

    @Test
    public void withTheVisitorLoginDisabledLoginOpensTheScreenWithoutItAndALoginThereReachesTheGame() {
        // The base class has already run init, so init runs again to take up the setting. The
        // finally removes the setting so that later tests see the default.
        AccountEndpoints.publish("disable_func", "1");
        try {
            UnionSDK.getInstance().init(game, record);
            // The second init also reports to record; clearing it leaves the login below as the
            // only entry.
            awaitHeard();
            heard.clear();
        } finally {
            AccountEndpoints.publish("disable_func", null);
        }
        UnionSDK.getInstance().login(game, record);
        // The base class already took the first login's intent off game's queue, so this one comes
        // from the second login.
        Intent intent = nextStarted(game);
        assertEquals(LoginNoVisitorActivity.class.getName(), intent.getComponent().getClassName());
        LoginNoVisitorActivity entry = Robolectric.buildActivity(LoginNoVisitorActivity.class, intent).setup().get();
        click(entry, "zk_newui_main_ll_login_account");
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class, nextStarted(entry)).setup().get();
        UserInfo account = SignedIn.quickAccount(new AccountManager());
        type(screen, "zk_newui_account_edt", account.getUserAccount());
        type(screen, "zk_newui_password_edt", account.getPassword());
        click(screen, "zk_newui_checkbox_ll");
        click(screen, "zk_newui_login_btn");
        awaitHeard();
        assertEquals("[login " + account.getUserAccount() + "]", heard.toString());
    }

    @Test
    public void customerServiceShowsTheContactsAndGoesBackToTheLoginScreen() {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        click(screen, "zk_newui_main_tv_customer_service");
        // Opening customer service finishes the login screen, which is why going back has to start
        // LoginActivity again.
        Intent intent = nextStarted(screen);
        assertTrue(screen.isFinishing());

        CustomerServerActivity service = Robolectric.buildActivity(CustomerServerActivity.class, intent).setup().get();
        assertEquals("客服QQ：800000001\n客服电话：400-000-0001\n客服微信：zk_service\n服务时间：09:00-21:00",
                ((TextView) service.findViewById(id("zk_newui_customer_server_txt"))).getText().toString());
        click(service, "zk_newui_total_bar_back");
        assertEquals(LoginActivity.class.getName(), nextStarted(service).getComponent().getClassName());

        // With activityIndex 2, back only finishes the screen and starts nothing.
        intent.putExtra("activityIndex", 2);
        service = Robolectric.buildActivity(CustomerServerActivity.class, intent).setup().get();
        click(service, "zk_newui_total_bar_back");
        assertTrue(service.isFinishing());
        assertNull(nextStarted(service));
    }
}
