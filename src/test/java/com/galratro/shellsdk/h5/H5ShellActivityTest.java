/*
 * Tests the activity that hosts an H5 game page in the wv_h5 WebView, with a HonorJsInterface
 * bridge registered as ZKNWKT. Before each test StubServer starts, the static token is cleared and
 * the activity is built. The tests check the page URL, the mixed-content mode, the loading dialog
 * that onPageFinished closes, and the configured requests answered from assets. They then drive
 * the bridge with JSON messages holding a name, a callback and data: init, login, authorize code
 * and order, plus an order refused without a token.
 */
package com.galratro.shellsdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.UnionSDK;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.account.AccountManagerTest;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.newui.pay.PayActivity;
import com.galratro.ts.HonorJsInterface;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class H5ShellActivityTest {

    private H5ShellActivity activity;
    private WebView webView;
    private HonorJsInterface bridge;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // token is static and outlives each test, so it is cleared so that one test's
        // authorization cannot let another test's order through.
        HonorJsInterface.token = "";
        activity = Robolectric.buildActivity(H5ShellActivity.class).setup().get();
        webView = activity.findViewById(com.galratro.shellsdk.R.id.wv_h5);
        bridge = (HonorJsInterface) shadowOf(webView).getJavascriptInterface("ZKNWKT");
    }

    @Test
    public void showsTheGamePageAnsweringConfiguredRequestsFromAssets() throws Exception {
        assertEquals("https://cdn.game.example/57_1/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The config request is answered from assets even with a query string attached, and its
        // body is compared with the file's content below.
        WebResourceResponse local = client.shouldInterceptRequest(webView,
                request("https://cdn.game.example/57_1/config/game_config.json?v=3"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        local.getData().transferTo(body);
        assertEquals("{\"version\":\"57_1\",\"channel\":\"zk\"}\n", body.toString("UTF-8"));
        // A request with no configured asset returns null, which lets the WebView fetch it
        // normally.
        assertNull(client.shouldInterceptRequest(webView, request("https://cdn.game.example/57_1/main.js")));

        // Finishing the page load is what closes the loading dialog.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertFalse(loading.isShowing());
    }

    @Test
    public void thePageInitsLogsInAuthorizesAndOrdersThroughTheBridge() throws Exception {
        post("little_game_init", "onInit", new JSONObject());
        Async.await("init's callback", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:onInit("));

        post("little_game_login", "onLogin", new JSONObject());
        // Login starts the SDK's login screen. The test completes it by passing a real server
        // login to the inner callback.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertNotNull(screen);
        LoginResponse login = AccountManagerTest.registerAndLogin(new AccountManager());
        UnionSDK.sLoginInnerCallback.onSuccess(login);
        // The bridge answers through the named callback, with the authorize code inside a data
        // object.
        assertEquals("javascript:onLogin({\"data\":{\"code\":\"" + login.getAuthorizeCode() + "\"}})",
                lastJs());

        post("little_game_authorize_code", "", new JSONObject().put("code", login.getAuthorizeCode()).put("tk", "xss"));
        // Exchanging the code sets the static token asynchronously, so the test waits until it is
        // no longer empty.
        Async.await("the token", () -> !HonorJsInterface.token.isEmpty());

        post("little_game_start_order", "onPay", new JSONObject().put("out_trade_no", "cp-1")
                .put("total_charge", 600).put("product_amount", 60).put("product_name", "60 gems"));
        // Each check takes the next started activity off the queue, so other starts are skipped
        // until PayActivity appears.
        Async.await("the pay centre", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && PayActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void anOrderWithoutATokenIsRefused() throws Exception {
        post("little_game_start_order", "onPay", new JSONObject().put("out_trade_no", "cp-2").put("total_charge", 600));
        // With the token still empty, the order is refused with a toast and no activity starts.
        Async.await("the refusal", () -> "登录信息失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the message as the page posts it: the action name, the page function to call back,
     * and the data.
     */
    private void post(String name, String callback, JSONObject data) throws Exception {
        bridge.postMessage(new JSONObject().put("name", name).put("callback", callback).put("data", data).toString());
    }

    private String lastJs() {
        Async.await("the page's callback", () -> true);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * A minimal GET request for shouldInterceptRequest, in which only the URL varies between
     * calls.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
