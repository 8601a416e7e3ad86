/*
 * Feeds service contacts into SdkServiceInfoManager as JSON, then opens the feedback screen and
 * checks what it shows and starts. Two QQ numbers fill both QQ rows, and a single phone number
 * leaves the second phone row hidden. Tapping the phone row opens the dialler with a tel: URI. The
 * FAQ row opens CommonWebviewActivity with the FAQ title as its ActivityType.
 */
package com.galratro.newui.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SignedIn.click;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.GsonUtil;
import com.galratro.newui.webview.CommonWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void showsTheServiceContactsAndOpensItsEntries() {
        // Set before setupActivity, so the screen has the contacts when it lays out its rows.
        SdkServiceInfoManager.getInstance().setFeedbackInfo(GsonUtil.getJsonObject(
                "{\"qq\":[\"800000001\",\"800000002\"],\"tel\":[\"400-000-0001\"],\"time_range\":\"09:00-21:00\"}", FeedbackInfo.class));
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);

        TextView qq2 = activity.findViewById(UIManager.getID(activity, "zk_feedback_tv_qq_2"));
        assertEquals("800000002", qq2.getText().toString());
        assertEquals(View.VISIBLE, qq2.getVisibility());
        assertEquals(View.GONE, activity.findViewById(UIManager.getID(activity, "zk_feedback_tv_tel_2")).getVisibility());

        click(activity, "zk_feedback_tv_tel_1");
        // ACTION_DIAL only fills in the dialler, so no call permission is involved.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0001", dial.getDataString());

        click(activity, "zk_feedback_rl_faq");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("常见问题", page.getStringExtra("ActivityType"));
    }
}
