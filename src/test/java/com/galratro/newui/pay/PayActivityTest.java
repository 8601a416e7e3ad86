/*
 * Follows one order through the pay centre. The game logs in and pays through UnionSDK, the test
 * builds PayActivity from the intent that started, and it asks for payments by type through the
 * PayJsInterface on its WebView. Each request leads to PayRedirectActivity with an h5_pay_url, and
 * PayEndpoints reports the type the order was last set to. Backing out of the redirect sends the
 * unpaid result to the game's pay callback. Tearing down the pay centre shows the bind-phone tip
 * once, and after the order is paid, an H5 game's order check calls back once and the order leaves
 * OrderDao.
 */
package com.galratro.newui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.account.AccountManagerTest;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.newui.js.PayJsInterface;
import com.galratro.ts.HonorJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.PayEndpoints;
import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Callbacks append here in arrival order, and the test compares the whole list as one string.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Logs success as "name ok" and failure as "name failed: msg", so a refused pay reads as pay
     * failed: followed by the server's message.
     */
    private <T> UnionCallBack<T> record(final String name) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                heard.add(name + " ok");
            }

            @Override
            public void onFailure(String msg) {
                heard.add(name + " failed: " + msg);
            }
        };
    }

    /** The pay page asks for a payment of a type; returns the address PayManager redirects to. */
    private String payFromPage(PayJsInterface bridge, PayActivity payActivity, int type) {
        bridge.invokePayTypeFromH5(type, "", "v-1");
        // Starting the payment is asynchronous; peek leaves the intent queued for the get on the
        // next line.
        Async.await("payment " + type, () -> shadowOf(payActivity).peekNextStartedActivity() != null);
        Intent redirect = shadowOf(payActivity).getNextStartedActivity();
        assertEquals(PayRedirectActivity.class.getName(), redirect.getComponent().getClassName());
        return redirect.getStringExtra("h5_pay_url");
    }

    private static PayJsInterface bridgeOf(PayActivity payActivity) {
        return (PayJsInterface) shadowOf(pageOf(payActivity)).getJavascriptInterface(PayJsInterface.INTERFACE_NAME);
    }

    /**
     * The WebView is found by position as the first child of the voucher layout.
     */
    private static WebView pageOf(PayActivity payActivity) {
        LinearLayout page = payActivity.findViewById(UIManager.getID(payActivity, "zk_new_main_user_voucher_ll"));
        return (WebView) page.getChildAt(0);
    }

    @Test
    public void payPageBridgePaysByTypeAnUnpaidOrderStaysAndAPaidOneReachesTheGameOnce() throws Exception {
        StubServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().login(game, record("login"));
        // Takes the login screen off the queue so the next started activity read from game is the
        // pay centre.
        shadowOf(game).getNextStartedActivity();
        LoginResponse login = AccountManagerTest.registerAndLogin(new AccountManager());
        // Passes a real server login to the SDK's inner callback, as if the player had signed in
        // on that screen, which makes record("login") hear ok.
        UnionSDK.sLoginInnerCallback.onSuccess(login);

        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no("game-7");
        payInfo.setTotal_charge(600);
        payInfo.setAccess_token(login.getAccessToken());
        UnionSDK.getInstance().pay(game, payInfo, record("pay"));
        Async.await("pay centre", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The order number the server assigned is read from the PayInfo extra; PayEndpoints is
        // queried by it.
        String orderNo = ((PayInfo) intent.getSerializableExtra(PayActivity.PAY_INFO)).getOrder_no();
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, intent).setup();
        assertEquals(intent.getStringExtra(PayActivity.PAY_URL), shadowOf(pageOf(pay.get())).getLastLoadedUrl());
        PayJsInterface bridge = bridgeOf(pay.get());

        String alipay = payFromPage(bridge, pay.get(), 10);
        assertEquals("alipay", PayEndpoints.payType(orderNo));
        // The type asked for decides, not the one the page asked for before.
        bridge.invokePayType(20, "");
        // This get removes the redirect for type 20, which the test does not open.
        Async.await("payment 20", () -> shadowOf(pay.get()).getNextStartedActivity() != null);
        assertEquals("wechat", PayEndpoints.payType(orderNo));
        // The pay centre is paused while the redirect screen is in front and resumed once it
        // closes, as when one activity covers another.
        pay.pause();
        ActivityController<PayRedirectActivity> redirect = Robolectric.buildActivity(PayRedirectActivity.class,
                new Intent().putExtra("h5_pay_url", alipay)).setup();
        ViewGroup content = redirect.get().findViewById(android.R.id.content);
        assertEquals(alipay, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // Back from the pay page (still finishing): the kept order is uploaded, still unpaid, and the pay centre closes.
        redirect.get().onBackPressed();
        pay.resume();
        redirect.pause().stop().destroy();
        // A second entry means the pay callback has arrived after login's.
        Async.await("upload", () -> heard.size() > 1);
        assertEquals("[login ok, pay failed: 订单未支付]", heard.toString());
        assertTrue(pay.get().isFinishing());
        // After a payment the bind-phone tip shows over the game, once a day as BindPhoneRecordUtil allows.
        int shown = ShadowDialog.getShownDialogs().size();
        // The idle lets work posted during teardown run before the dialogs are counted.
        pay.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // A second pay centre from the same intent pays again, but tearing it down the same day
        // must not show a second tip.
        ActivityController<PayActivity> again = Robolectric.buildActivity(PayActivity.class, intent).setup();
        payFromPage(bridgeOf(again.get()), again.get(), 10);
        again.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The order stays in OrderDao because it was never paid.
        assertTrue(OrderDao.getInstance(game).findAllOrderNo().contains(orderNo));

        // The H5 game's order check after the player paid: its callback once, and the order leaves OrderDao.
        PayEndpoints.pay(orderNo);
        final List<String> scripts = new ArrayList<>();
        // Records scripts instead of running them, so the test can count how often the game was
        // called back.
        WebView gamePage = new WebView(game) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        // PayCallBack names the page function that receives the result, here onPaid.
        HonorJsInterface.PayCallBack = "onPaid";
        HonorJsInterface h5 = new HonorJsInterface(game, gamePage);
        h5.postMessage("{\"name\":\"little_game_check_order\"}");
        Async.await("order check", () -> !scripts.isEmpty());
        Async.await("order removed", () -> !OrderDao.getInstance(game).findAllOrderNo().contains(orderNo));
        // After the order has left OrderDao, a second check adds no script, so the callback ran
        // once.
        h5.postMessage("{\"name\":\"little_game_check_order\"}");
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0).startsWith("javascript:onPaid({\"data\":{"));
        assertTrue(scripts.get(0).contains("\"out_trade_no\":\"game-7\""));
    }
}
