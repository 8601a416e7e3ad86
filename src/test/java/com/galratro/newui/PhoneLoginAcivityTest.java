/*
 * Drives PhoneLoginAcivity with the protocol ticked. A short number is refused with a toast. A
 * valid number leads to the code page, which shows a countdown and the masked number. An empty
 * code is refused. The code the StubServer issued logs the phone in, saves it under the "手机登录:"
 * name and finishes the screen.
 */
package com.galratro.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galratro.core.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.AccountEndpoints;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginAcivityTest extends LoginScreenTest {

    @Test
    public void sendsACodeToAGoodNumberAndLogsInWithIt() {
        // Gives a fresh number on each run: 139 plus the nanosecond clock modulo 10^8, padded to
        // eight digits, so a clock value ending in 1234 gives 13900001234.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        PhoneLoginAcivity screen = Robolectric.setupActivity(PhoneLoginAcivity.class);
        click(screen, "zk_newui_checkbox_ll");
        type(screen, "zk_newui_phone_number_edt", "1390000");
        click(screen, "zk_newui_get_phone_code_btn");
        assertEquals("请输入正确的手机号", toast());

        type(screen, "zk_newui_phone_number_edt", phone);
        click(screen, "zk_newui_get_phone_code_btn");
        shadowOf(Looper.getMainLooper()).idle();
        View page = screen.findViewById(id("zk_newui_get_phone_code_fragment"));
        Async.await("the countdown", () -> text(page, "zk_newui_get_phone_code_again_txt").startsWith("重新获取("));
        // Sixty seconds on the main looper end the countdown, and the button's text goes back to
        // its plain form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(page, "zk_newui_get_phone_code_again_txt"));
        // Masked the same way as ellipsesTel: the first three digits, four asterisks, then the
        // digits from index 7 on.
        assertEquals("已发送至手机 139****" + phone.substring(7), text(page, "zk_newui_already_send_txt"));

        click(page, "zk_newui_get_phone_code_btn");
        assertEquals("验证码不能为空", toast());

        type(page, "zk_newui_input_phone_code", AccountEndpoints.smsCode(phone, "user_login2"));
        click(page, "zk_newui_get_phone_code_btn");
        awaitHeard();
        assertEquals(1, heard.size());
        assertNotNull(UserDao.getInstance(screen).findPassword("手机登录:" + phone));
        assertTrue(screen.isFinishing());
    }
}
