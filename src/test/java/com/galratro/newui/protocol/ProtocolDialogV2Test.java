/*
 * Drives the protocol dialogs in a plain host activity. The click helper finds each button through
 * its fragment tag and resource name, then idles the main looper so fragment transactions settle.
 * Each test installs one fake app task and checks whether exiting finished and removed it. One
 * test forces SDK_INT to 22 around the exit click. The other goes through disagree, review,
 * disagree again, exit and agree.
 */
package com.galratro.newui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.welrilio.media.util.common.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogV2Test {

    /**
     * Set at the start of each test, before click uses it to look up fragments.
     */
    private Activity host;

    /**
     * Idling after each click runs the posted fragment adds and removes, so the next lookup by tag
     * sees the new state.
     */
    private void click(String tag, String id) {
        Button button = host.getFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(UIManager.getID(host, id));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitEndsTheAppOnAndroid5Too() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // A single app task gives exiting something to finish; shadowOf(task) then reports whether
        // it was finished and removed.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
        ProtocolV2DisagreeDialog exit = new ProtocolV2DisagreeDialog();
        exit.setContext(host);
        exit.setConfirm_content("不同意将无法进入游戏");
        exit.show(host.getFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed by reflection and restored in finally, so later tests see the real
        // level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            click("exit", "zk_new_union_common_protocol_v2_disagree_btn");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    @Test
    public void disagreeOffersReviewBackToTheProtocolOrExitOfTheAppAndAgreeIsKept() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
        final List<String> heard = new ArrayList<>();
        ProtocolDialogV2 dialog = new ProtocolDialogV2();
        dialog.setContext(host);
        dialog.setMain_content("<a href=\"https://agreement.example/user?app_id=\">用户协议</a>");
        dialog.setConfirm_content("不同意将无法进入游戏");
        dialog.setReview_button("再看看");
        dialog.setExit_button("退出游戏");
        dialog.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                heard.add("agreed");
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        dialog.show(host.getFragmentManager(), "protocol");
        shadowOf(Looper.getMainLooper()).idle();

        // Disagree opens a second dialog tagged ProtocolDialogV2 on top of the protocol dialog.
        click("protocol", "zk_new_union_common_protocol_v2_disagree_btn");
        // On that dialog the agree button goes back to review: it is removed while the protocol
        // dialog stays shown.
        click("ProtocolDialogV2", "zk_new_union_common_protocol_v2_agree_btn");
        assertNull(host.getFragmentManager().findFragmentByTag("ProtocolDialogV2"));
        assertTrue(dialog.getDialog().isShowing());

        click("protocol", "zk_new_union_common_protocol_v2_disagree_btn");
        // Opening the disagree dialog again does not end the app on its own.
        assertFalse(shadowOf(task).isFinishedAndRemoved());
        // The disagree dialog's own disagree button is the exit, and it finishes the app task.
        click("ProtocolDialogV2", "zk_new_union_common_protocol_v2_disagree_btn");
        assertTrue(shadowOf(task).isFinishedAndRemoved());

        // Agreeing calls onSuccess once and stores isAgree in preferences.
        click("protocol", "zk_new_union_common_protocol_v2_agree_btn");
        assertEquals("[agreed]", heard.toString());
        assertTrue(PreferenceUtil.getBoolean(host, "isAgree"));
    }
}
