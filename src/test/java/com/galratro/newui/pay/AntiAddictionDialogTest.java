/*
 * Checks the real-name rule on payment. PayEndpoints is set to require real-name, so a pay call
 * shows a toast and a dialog. That dialog's continue button closes it and starts a screen flagged
 * is_from_pay. Filling and saving the certification form there finishes that screen, after which
 * the same pay request reaches PayActivity.
 */
package com.galratro.newui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SignedIn.click;
import static testsupport.SignedIn.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.res.UIManager;
import com.galratro.newui.floatview.CommonFragmentContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayEndpoints;
import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionDialogTest {

    /**
     * Turns the server rule off after each test so later tests in the same run can pay without
     * real-name.
     */
    @After
    public void noRule() {
        PayEndpoints.requireRealName(false);
    }

    @Test
    public void aPayWithoutRealNameLeadsThroughTheDialogToCertificationAfterWhichItGoesOn() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no("game-2");
        payInfo.setTotal_charge(600);
        payInfo.setAccess_token(SignedIn.account(game, SignedIn.newName(), "pass1234").getAccess_token());
        PayEndpoints.requireRealName(true);
        UnionSDK.getInstance().pay(game, payInfo, new SignedIn.Result<>());
        // The refusal arrives asynchronously, so the test waits for the dialog before checking the
        // toast text.
        Async.await("refusal", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(UIManager.getID(game, "zk_res2_btn_pay_continue")).performClick();
        assertFalse(dialog.isShowing());
        // The screen started from the dialog carries is_from_pay set to true, which marks that the
        // certification began from a payment.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("is_from_pay", false));

        // Built from the recorded intent so the certification screen starts with the same extras.
        CommonFragmentContainerActivity screen = Robolectric.buildActivity(CommonFragmentContainerActivity.class, next).setup().get();
        type(screen, "zk_float_btn_account_real_name_name", "张三");
        type(screen, "zk_float_btn_account_real_name_number", "11010519491231002X");
        click(screen, "zk_real_name_btn_save");
        // Saving is checked through the screen finishing, which waits on the server's answer.
        Async.await("certified", screen::isFinishing);
        // The same PayInfo and token are sent again; the check now passes, so the pay centre
        // starts instead of the dialog.
        UnionSDK.getInstance().pay(game, payInfo, new SignedIn.Result<>());
        Async.await("pay centre", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
