/*
 * Drives AutoLoginActivity from accounts in UserDao. The latest account is shown and logged in
 * without a click once the countdown runs out. A failed login of an unknown saved account removes
 * it and "cur" and opens LoginActivity. The account list deletes an account on a confirmed long
 * press and logs in another on a tap. One test also recomputes the login request's sign from what
 * the StubServer received.
 */
package com.galratro.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.galratro.core.UnionSDK;
import com.galratro.core.db.UserDao;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.account.AccountManagerTest;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.EncryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.TreeMap;

import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginActivityTest extends LoginScreenTest {

    /** An earlier login that the SDK kept; returns the account's name. */
    private String earlierLogin() {
        // Handing the response to sLoginInnerCallback stores the account the way a screen would;
        // the report it produces is then cleared, so each test sees only what its screen reports.
        LoginResponse response = AccountManagerTest.registerAndLogin(new AccountManager());
        UnionSDK.sLoginInnerCallback.onSuccess(response);
        heard.clear();
        return response.getUnionUserAccount();
    }

    @Test
    public void logsTheLastAccountInWhenTheCountdownEnds() {
        String account = earlierLogin();
        AutoLoginActivity screen = Robolectric.setupActivity(AutoLoginActivity.class);
        assertEquals(account, text(screen.getWindow().getDecorView(), "zk_newui_txt_account"));
        // Four seconds on the main looper are enough for the countdown to finish with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitHeard();
        assertEquals("[login " + account + "]", heard.toString());
        assertTrue(screen.isFinishing());
        // The sign covers what reached the server (no tel_num here): its parameters sorted, then the app key.
        JSONObject sent = StubServer.lastRequest("/user/v1.0/login");
        TreeMap<String, Object> params = new TreeMap<>();
        // The TreeMap iterates in key order, which is the order the sign is built in.
        sent.keys().forEachRemaining(key -> params.put(key, sent.opt(key)));
        Object sign = params.remove("sign");
        StringBuilder text = new StringBuilder();
        // Joins the pairs with & and no leading separator; for a=1 and b=2 this gives "a=1&b=2",
        // and the app key is appended before hashing.
        params.forEach((key, value) -> text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value));
        assertEquals(EncryptUtil.md5(text + "zkdemoappkey"), sign);
    }

    @Test
    public void aFailedAutoLoginForgetsTheAccountAndOpensTheLoginScreen() {
        // The stub server does not know this name, so the login started by the enter button fails.
        UserDao.getInstance(game).save("zk_unknown", "stale-token");
        AutoLoginActivity screen = Robolectric.setupActivity(AutoLoginActivity.class);
        click(screen, "zk_newui_enter_game_btn");
        // Waiting on isFinishing also covers the server round trip, so the toast and the deletions
        // can be checked afterwards.
        Async.await("the failure", screen::isFinishing);
        assertEquals("账号不存在", toast());
        assertNull(UserDao.getInstance(game).findPassword("zk_unknown"));
        assertNull(UserDao.getInstance(game).findPassword("cur"));
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void anotherSavedAccountCanBeDeletedOrChosen() {
        String account = earlierLogin();
        // Saved after the earlier login, so it heads the time-ordered list on the select screen.
        UserDao.getInstance(game).save("zk_old", "old-token");
        AutoLoginActivity auto = Robolectric.setupActivity(AutoLoginActivity.class);
        click(auto, "zk_newui_switch_account_ll");
        AutoLoginSelectAccountActivity screen = Robolectric.buildActivity(AutoLoginSelectAccountActivity.class,
                nextStarted(auto)).setup().get();
        ListView list = screen.findViewById(id("zk_newui_account_lv"));
        shadowOf(list).populateItems();
        assertEquals("zk_old", text(list.getChildAt(0), "zk_newui_txt_spinner"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The long press asks for confirmation; after the positive button, the looper is idled so
        // that posted work runs before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserDao.getInstance(game).findPassword("zk_old"));
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());

        // Only the earlier login is left at position 0, and tapping it logs that account in.
        shadowOf(list).performItemClick(0);
        awaitHeard();
        assertEquals("[login " + account + "]", heard.toString());
        assertTrue(screen.isFinishing());
    }
}
