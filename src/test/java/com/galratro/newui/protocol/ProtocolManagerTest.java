/*
 * Checks the protocol tip on the account login screen. It must carry two clickable spans, for the
 * user and the privacy protocols in that order. Each opens a ProtocolDetailDialog with the
 * matching title and the URL from Url. The close button must remove the dialog before the next
 * link is tried, so each round starts with no dialog present.
 */
package com.galratro.newui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.common.constants.Url;
import com.galratro.core.res.UIManager;
import com.galratro.newui.AccountLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {

    @Test
    public void theLoginScreensTwoProtocolLinksOpenTheirPageInTheDetailDialog() {
        AccountLoginActivity screen = Robolectric.setupActivity(AccountLoginActivity.class);
        TextView tip = screen.findViewById(UIManager.getID(screen, "zk_newui_protocol_tip"));
        Spanned text = (Spanned) tip.getText();
        // The test relies on getSpans returning the user protocol span before the privacy one,
        // matching the order of expected.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{"用户协议", Url.USER_PROTOCOL_URL}, {"隐私协议", Url.PRIVACY_PROTOCOL_URL}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(tip);
            // The dialog is shown as a fragment, so the looper is idled before it is looked up by
            // tag.
            shadowOf(Looper.getMainLooper()).idle();
            View detail = screen.getFragmentManager().findFragmentByTag("ProtocolDetailDialog").getView();
            assertEquals(expected[i][0], ((TextView) detail.findViewById(
                    UIManager.getID(screen, "zk_newui_protocol_detail_title_txt"))).getText().toString());
            assertEquals(expected[i][1], shadowOf((android.webkit.WebView) detail.findViewById(
                    UIManager.getID(screen, "zk_newui_protocol_detail_wv"))).getLastLoadedUrl());
            // Closing must remove the fragment, or the second round would find the first link's
            // dialog under the same tag.
            detail.findViewById(UIManager.getID(screen, "zk_newui_protocol_detail_close_img")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(screen.getFragmentManager().findFragmentByTag("ProtocolDetailDialog"));
        }
    }
}
