/*
 * Tests the real-name prompt and its ID parsing. The first test starts the stub server, registers
 * and logs in a fresh account, and asks the SDK to certify it, which puts up a "certify" fragment.
 * Bad entries only raise toasts, while a valid ID opens a "certify_id_confirm" fragment.
 * Confirming that fragment reports the result to the callback and removes both fragments. The
 * second test calls getBirAgeSex directly.
 */
package com.galratro.newui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.account.AccountManagerTest;
import com.galratro.core.server.login.LoginResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class CertifyIDTipTest {

    private Activity game;

    /**
     * Fails with a NullPointerException if no fragment is shown under fragmentTag yet, since
     * findFragmentByTag then returns null.
     */
    private TextView view(String fragmentTag, String id) {
        View root = game.getFragmentManager().findFragmentByTag(fragmentTag).getView();
        return root.findViewById(UIManager.getID(game, id));
    }

    private void submit(String name, String id) {
        view("certify", "zk_new_main_edt_certify_name").setText(name);
        view("certify", "zk_new_main_edt_certify_id").setText(id);
        view("certify", "zk_res2_btn_certify_sure").performClick();
        // Idling runs the work the click posted, so the toast or the next fragment can be checked
        // right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void certifyTipFromTheSdkChecksTheEntriesThenCertifiesAnAdult() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginResponse login = AccountManagerTest.registerAndLogin(new AccountManager());
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id(login.getUnionUserId());
        user.setAccess_token(login.getAccessToken());
        final List<JSONObject> certified = new ArrayList<>();
        UnionSDK.getInstance().onCertifyUser(game, user, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                certified.add(result);
            }

            @Override
            public void onFailure(String msg) {
            }
        }, true);
        Async.await("certify tip", () -> game.getFragmentManager().findFragmentByTag("certify") != null);

        // An empty name with a valid 18-character ID gives the toast saying the input must not be
        // empty.
        submit("", "110101199001011234");
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // A 17-digit ID, one short, gives the invalid-ID toast.
        submit("张三", "11010119900101123");
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        submit("张三", "110101199001011234");
        // A second tap on submit while the confirmation is up leaves that one confirmation.
        view("certify", "zk_res2_btn_certify_sure").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation splits the 18 digits as 6 + 8 + 4, so 110101199001011234 reads 110101
        // 19900101 1234, and a 1990 birth date is classed as adult.
        assertEquals("110101 19900101 1234", view("certify_id_confirm", "zk_res2_btn_certify_confirm_id").getText().toString());
        assertEquals("成年人", view("certify_id_confirm", "zk_res2_btn_certify_confirm_type").getText().toString());

        view("certify_id_confirm", "zk_res2_btn_certify_sure").performClick();
        Async.await("certified", () -> !certified.isEmpty());
        assertEquals("110101199001011234", certified.get(0).getString("idcard"));
        assertEquals("实名成功～", ShadowToast.getTextOfLatestToast());
        assertNull(game.getFragmentManager().findFragmentByTag("certify_id_confirm"));
        assertNull(game.getFragmentManager().findFragmentByTag("certify"));
    }

    @Test
    public void getBirAgeSexReadsBirthYearAndSexDigitOfAn18DigitId() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        CertifyIDConfirmTip tip = new CertifyIDConfirmTip();
        // For 11010120100101123X, the characters 20100101 at positions 7 to 14 become 2010-01-01,
        // and the 17th character, 3, gives M. A 4 in that place in the next ID gives F. The
        // expected age is this year minus 2010.
        Map<String, String> boy = tip.getBirAgeSex("11010120100101123X");
        assertEquals(String.valueOf(year - 2010), boy.get("age"));
        assertEquals("M", boy.get("sexCode"));
        assertEquals("2010-01-01", boy.get("birthday"));
        assertEquals("F", tip.getBirAgeSex("110101199001011244").get("sexCode"));
        // A letter inside the digit part makes the whole result empty rather than partly filled.
        assertTrue(tip.getBirAgeSex("11010119900101A23X").isEmpty());
    }
}
