/*
 * Relies on LoginScreenTest for game, heard and awaitHeard, and uses two WXEntryActivity classes
 * from different packages. When the is_login preference is false, the first class's onResp logs in
 * with the code and finishes. When it is true, the second class broadcasts ZK_callWechatBind with
 * the code and does not log in.
 */
package com.welrilio.union.zksdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galratro.newui.LoginScreenTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welrilio.media.util.common.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends LoginScreenTest {

    private static SendAuth.Resp authorised(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful authorisation; only the code is filled in.
        resp.errCode = 0;
        resp.code = code;
        return resp;
    }

    @Test
    public void theWechatCodeLogsInOrGoesToTheBindingOnceLoggedIn() {
        PreferenceUtil.putBoolean(game, "is_login", false);
        WXEntryActivity login = Robolectric.setupActivity(WXEntryActivity.class);
        login.onResp(authorised("code1"));
        awaitHeard();
        // The login is heard with the code prefixed by "wx_".
        assertEquals("[login wx_code1]", heard.toString());
        assertTrue(login.isFinishing());

        PreferenceUtil.putBoolean(game, "is_login", true);
        com.welrilio.fzsg.hbxsdk.wxapi.WXEntryActivity bind =
                Robolectric.setupActivity(com.welrilio.fzsg.hbxsdk.wxapi.WXEntryActivity.class);
        bind.onResp(authorised("code2"));
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        // The last broadcast the application recorded is the one sent by onResp.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("ZK_callWechatBind", broadcast.getAction());
        assertEquals("code2", broadcast.getStringExtra("wechat_code"));
        // heard still holds only the first login, so the binding path made no login call.
        assertEquals(1, heard.size());
    }
}
