/*
 * Exercises the JavaScript bridge that is registered on the SDK's WebViews. One test opens
 * CommonWebviewActivity with an ActivityType extra, which picks the page. It takes the bridge
 * object Robolectric recorded under CommonJsInterface.INTERFACE_NAME and calls it as page script
 * would: SDK and service info, the user record and its callback, request signing, clipboard copy,
 * link opening and downloads. Another test checks that the WeChat-bind receiver lives only as long
 * as its page and is not exported. The last drives the user centre's file chooser through the
 * image picker, using a provider that lists one image.
 */
package com.galratro.newui.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galratro.core.adapter.UserCenterAdapter;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.GsonUtil;
import com.galratro.newui.webview.CommonWebviewActivity;
import com.galratro.newui.webview.OpenLinkActivity;
import com.welrilio.library.imgsel.ui.ISListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.Async;
import testsupport.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class CommonJsInterfaceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through create, start and resume with the given ActivityType, then returns
     * its WebView so callers can reach the registered bridge.
     */
    private WebView open(String type) {
        CommonWebviewActivity activity = Robolectric.buildActivity(CommonWebviewActivity.class,
                new Intent(app, CommonWebviewActivity.class).putExtra("ActivityType", type)).setup().get();
        return activity.findViewById(UIManager.getID(activity, "zk_common_webview"));
    }

    @Test
    public void pageReadsTheSdkThroughZknsdk() throws Exception {
        UnionUserInfo user = SignedIn.account(app, SignedIn.newName(), "pass1234");
        // Feedback info is set before the page opens so there is a qq list to report; the check
        // below compares the list from getKfInfo with the one inside getSdkInfo.
        SdkServiceInfoManager.getInstance().setFeedbackInfo(GsonUtil.getJsonObject("{\"qq\":[\"800000001\"]}", FeedbackInfo.class));
        WebView webView = open("积分说明");
        assertEquals("https://h5.sdk-service.example/customService/scoreExplain.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric keeps the object passed to addJavascriptInterface, so the test calls the
        // bridge's methods directly instead of running page script.
        CommonJsInterface js = (CommonJsInterface) shadowOf(webView).getJavascriptInterface(CommonJsInterface.INTERFACE_NAME);

        JSONObject sdk = new JSONObject(js.getSdkInfo());
        assertEquals("1001", sdk.getString("app_id"));
        assertEquals(new JSONObject(js.getKfInfo()).getString("qq_list"), sdk.getString("qq_list"));

        // getUserInfo returns the local record at once; the onUser(%s) pattern is the callback
        // that is later evaluated on the WebView, with the user centre's answer in place of %s.
        JSONObject mine = new JSONObject(js.getUserInfo("onUser(%s)"));
        assertEquals(user.getUnion_user_id(), mine.getString("user_id"));
        Async.await("the user centre's answer", () -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String callback = shadowOf(webView).getLastEvaluatedJavascript();
        // Cuts the 18-character javascript:onUser( prefix and the closing parenthesis, leaving
        // only the JSON that replaced %s.
        JSONObject centre = new JSONObject(callback.substring("javascript:onUser(".length(), callback.length() - 1));
        assertEquals(user.getUnion_user_account(), centre.getString("user_name"));

        Map<String, Object> extra = new HashMap<>();
        extra.put("b", "2");
        Map<String, Object> params = new HashMap<>();
        params.put("a", "1");
        params.put("extra", extra);
        // The JSON given to getSign must sign the same as the equivalent map, with a nested map
        // under extra rather than a string.
        assertEquals(ServiceInfo.getAllSign(params), js.getSign("{\"a\":\"1\",\"extra\":{\"b\":\"2\"}}"));
        // Each nested object signs its own fields; an empty value signs as it is.
        params.put("a", "");
        params.put("more", Collections.singletonMap("c", "3"));
        assertEquals(ServiceInfo.getAllSign(params), js.getSign("{\"a\":\"\",\"extra\":{\"b\":\"2\"},\"more\":{\"c\":\"3\"}}"));

        // copy returns 1 here, and the next line reads the same text back from the system
        // clipboard.
        assertEquals(1, js.copy("ZK-GIFT-01"));
        assertEquals("ZK-GIFT-01", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        js.openLink("https://h5.sdk-service.example/news.html");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://h5.sdk-service.example/news.html", link.getStringExtra("link_url"));

        // A download opens the first listed browser that is installed, once.
        shadowOf(app).checkActivities(true);
        // With activity checking on, only components the package manager knows can be started, and
        // only com.zk.Browser is registered, so com.missing/.Main cannot resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.zk", "com.zk.Browser"));
        // The first argument lists package/activity pairs separated by |. The missing one is
        // passed over, the browser is started, and 1 is returned.
        assertEquals(1, js.turnToDownLoad("com.missing/.Main|com.zk/.Browser", "https://dl.example/game.apk"));
        assertEquals("com.zk.Browser", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No second intent is queued, so the browser was started exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wechatBindReachesThePageFromThisAppOnlyWhileThePageIsOpen() {
        ActivityController<CommonWebviewActivity> page = Robolectric.buildActivity(CommonWebviewActivity.class,
                new Intent(app, CommonWebviewActivity.class).putExtra("ActivityType", "积分说明")).setup();
        WebView webView = page.get().findViewById(UIManager.getID(app, "zk_common_webview"));
        CommonJsInterface js = (CommonJsInterface) shadowOf(webView).getJavascriptInterface(CommonJsInterface.INTERFACE_NAME);
        // Hands the bridge the callback pattern; the receiver then fills %s with the broadcast's
        // wechat_code, giving onBind('c1').
        js.callWechatBind("onBind('%s')");
        // The broadcast is limited to this package, the only kind that can reach a receiver
        // registered as not exported.
        app.sendBroadcast(new Intent("ZK_callWechatBind").setPackage(app.getPackageName()).putExtra("wechat_code", "c1"));
        // Broadcast delivery goes through the main looper, so the looper is idled before the
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onBind('c1')", shadowOf(webView).getLastEvaluatedJavascript());
        // Masks the flags so the check holds whatever other flags the registration carries.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, wechatReceivers().get(0).flags & Context.RECEIVER_NOT_EXPORTED);

        // Destroying the page must unregister its receiver.
        page.destroy();
        assertTrue(wechatReceivers().isEmpty());
        CommonJsInterface other = (CommonJsInterface) shadowOf(open("积分说明")).getJavascriptInterface(CommonJsInterface.INTERFACE_NAME);
        // A second page that never asked for a bind is logged out twice, and afterwards no bind
        // receiver is registered.
        other.logout();
        other.logout();
        assertTrue(wechatReceivers().isEmpty());
    }

    /**
     * Keeps only receivers whose filter has the ZK_callWechatBind action, so the app's other
     * receivers do not change the counts.
     */
    private List<ShadowApplication.Wrapper> wechatReceivers() {
        List<ShadowApplication.Wrapper> found = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("ZK_callWechatBind")) {
                found.add(wrapper);
            }
        }
        return found;
    }

    @Test
    public void userCentresFileInputGetsTheImageThePlayerPicksOrNothing() throws Exception {
        // The picker's media query gets this single row, so it lists exactly one image path.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        images.addRow(new Object[]{"/sdcard/DCIM/cat.jpg"});
        // Registered under MediaStore.AUTHORITY so the picker's queries reach ImagesProvider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ImagesProvider(images));
        // The read permission is granted up front so the picker does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity game = Robolectric.setupActivity(Activity.class);
        UserCenterAdapter centre = new UserCenterAdapter(game);
        centre.setUserInfo(SignedIn.account(app, SignedIn.newName(), "pass1234"));
        centre.showFloatWindowDetail();
        shadowOf(Looper.getMainLooper()).idle();
        // The user centre shows in a fragment tagged user_center, and that fragment's root view is
        // the WebView.
        WebView page = (WebView) game.getFragmentManager().findFragmentByTag("user_center").getView();
        List<Object> answers = new ArrayList<>();

        // Two rounds: the first picks the image and the second backs out, so answers gets a
        // one-URI list and then null.
        for (int i = 0; i < 2; i++) {
            // Each answer is recorded as a list of URIs, or as null when the chooser delivers
            // none.
            shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> answers.add(uris == null ? null : Arrays.asList(uris)), null);
            // The chooser starts ISListActivity, so the test builds it from that intent and drives
            // the picker itself.
            ISListActivity list = Robolectric.buildActivity(ISListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The ListView is reached by its position under the content view, two levels down.
            ListView listView = (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            if (i == 0) {
                shadowOf(listView).performItemClick(0);
            } else {
                list.onBackPressed();
            }
            // Both ways out, picking and going back, must finish the picker.
            assertTrue(list.isFinishing());
        }
        // The picked path is returned as a content URI under com.zk.zk_lib_image_provider, with
        // the file path appended, not as the raw path.
        assertEquals(Arrays.asList(Arrays.asList(Uri.parse("content://com.zk.zk_lib_image_provider/sdcard/DCIM/cat.jpg")), null), answers);
    }

    /**
     * Extends FileProvider so it can be registered as a provider; every query returns the same
     * cursor, whatever the URI or selection.
     */
    private static class ImagesProvider extends FileProvider {
        private final Cursor cursor;

        ImagesProvider(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return cursor;
        }
    }
}
