/*
 * Checks that the welfare screen shows the signed-in account's name above a list of gifts, and
 * that tapping a gift opens its page in CommonWebviewActivity. SignedIn creates the account first,
 * so the screen has a user to show. The gift list fills in asynchronously, so the test waits for
 * the adapter before it reads or clicks anything.
 */
package com.galratro.newui.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.newui.webview.CommonWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {

    @Test
    public void listsTheUserCentresGiftsAndOpensTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = SignedIn.newName();
        SignedIn.account(app, name, "pass1234");
        WelfareActivity activity = Robolectric.setupActivity(WelfareActivity.class);
        ListView list = activity.findViewById(UIManager.getID(activity, "zk_float_btn_account_listView"));

        // The adapter can still be null right after setup, and a click at position 0 before it is
        // set would find no item to open.
        Async.await("the gift list", () -> list.getAdapter() != null);
        assertEquals("账号：" + name, ((TextView) activity.findViewById(UIManager.getID(activity, "zk_float_btn_account_user_name"))).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The started page carries both the gift's title as ActivityType and its address as
        // type_url, and both are checked.
        assertEquals("新手礼包", page.getStringExtra("ActivityType"));
        assertEquals("https://h5.sdk-service.example/gift/newbie.html", page.getStringExtra("type_url"));
    }
}
