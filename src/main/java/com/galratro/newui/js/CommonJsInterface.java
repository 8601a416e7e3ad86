/*
 * Bridges a page in an Android WebView to the SDK. Methods marked @JavascriptInterface either
 * return JSON text built from SDK singletons (SDK, device, user, role and support details) or
 * start activities, clipboard writes and account actions; several int methods return 0 when no
 * WebView is set. setWebView must be called first, because it stores the WebView whose context
 * every action uses and registers the WeChat-bind receiver; release undoes that registration. Two
 * flows answer the page later by formatting a JavaScript snippet the page supplied and running it
 * on the UI thread: getUserInfo after a user-center request, and callWechatBind after a
 * ZK_callWechatBind broadcast carries a code to WechatRegister. turnImageSelectLocal serves Java
 * callers and reports picked images as content URIs.
 */
package com.galratro.newui.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.permission.ZKPermissionManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.ImageUtil;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.floatview.CommonFragmentContainerActivity;
import com.galratro.newui.webview.OpenLinkActivity;
import com.welrilio.library.imgsel.ISNav;
import com.welrilio.library.imgsel.common.ImageLoader;
import com.welrilio.library.imgsel.config.ISListConfig;
import com.welrilio.union.res.UrlCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Js接口
 */
public class CommonJsInterface {

    public static final String INTERFACE_NAME = "ZKNSDK";
    /**
     * Set by setWebView. Its context starts every activity and reads every system service, so any
     * method that dereferences it without a check needs setWebView to have run first.
     */
    private WebView mWebView;

    /**
     * Runs on the main thread when the ZK_callWechatBind broadcast arrives. It acts only when the
     * intent carries a wechat_code extra, a callback was stored by callWechatBind, and the action
     * matches, so other intents are ignored.
     */
    public class WechatRegister extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String wechatCode = intent.getStringExtra("wechat_code");
            if(wechatCode != null && wechatBindJs != null){
                if (intent.getAction() != null && intent.getAction().equals("ZK_callWechatBind")) {
                    // wechatBindJs is a format string with a %s slot; for a callback of
                    // onBind('%s') and a code of abc, the script becomes onBind('abc').
                    String script = String.format(wechatBindJs, wechatCode);
                    // evaluateJavascript exists from API 19 (KitKat); older devices run the same
                    // script by loading a javascript: URL.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript("javascript:" + script, null);
                    } else {
                        mWebView.loadUrl("javascript:" + script);
                    }
                }
            }
        }
    }

    /**
     * Registered in setWebView and set to null by release, so unregistering happens at most once.
     */
    private BroadcastReceiver wechatRegister = new WechatRegister();

    /**
     * Static, so all instances share the latest callback given to callWechatBind. It stays set
     * after a bind, and the next matching broadcast reuses it.
     */
    private static String wechatBindJs;
    /**
     * 获取游戏的基本信息
     * @return String
     */
    @JavascriptInterface
    public String getSdkInfo() {
        LogUtil.d("===CommonJsInterface", "getSdkInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
            jsonObject.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
            jsonObject.put("package_name", SdkInfo.getAppName(mWebView.getContext()));

            // Support contact fields are added only when feedback info has been loaded; otherwise
            // the page gets just the four SDK keys.
            FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
            if (feedbackInfo != null) {

                jsonObject.put("qq_list", UiUtil.list2String(feedbackInfo.getQq()));
                jsonObject.put("tel_list", UiUtil.list2String(feedbackInfo.getTel()));
                jsonObject.put("time_range", feedbackInfo.getTime_range());
                jsonObject.put("wechat", feedbackInfo.getWechat());
            }
        } catch (JSONException e) {
            // A failed put still returns whatever keys were added before it.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 获取设备信息
     * @return String
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.d("===CommonJsInterface", "getDeviceInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            String extraData = DeviceInfo.getInstance().getExtraData();
            // extraData is expected to be JSON object text. If parsing fails for any reason, the
            // exception is swallowed and the page receives the empty object {}.
            jsonObject = new JSONObject(extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取用户基本信息
     * @return String
     */
    @JavascriptInterface
    public String getUserInfo(String funcJsBack) {

        LogUtil.d("===CommonJsInterface", "getUserInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            // The return value carries only the four basic fields; the complete user-center info
            // reaches the page later through funcJsBack. With no logged-in user, the page gets {}
            // and no callback fires.
            UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
            if (unionUserInfo != null) {
                jsonObject.put("user_id", unionUserInfo.getUnion_user_id());
                jsonObject.put("user_name", unionUserInfo.getUnion_user_account());
                jsonObject.put("access_token", unionUserInfo.getAccess_token());
                jsonObject.put("is_vip", unionUserInfo.isVip());

                //获取用户完整信息
                AccountManager accountManager = new AccountManager();
                // The success handler posts to the WebView because WebView methods must be called
                // on the UI thread.
                accountManager.getUserCenterInfo(UserManager.getInstance().getUserInfo().getUnion_user_id(), UserManager.getInstance().getUserInfo().getAccess_token(),new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject userCenterInfo) {
                        //获取成功执行网页JS回调
                         mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                // funcJsBack is a %s format string; the user-center JSON fills the
                                // slot, so cb(%s) with {"vip":1} becomes cb({"vip":1}).
                                String script = String.format(funcJsBack,userCenterInfo.toString());
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                    mWebView.evaluateJavascript("javascript:"+script, null);
                                } else {
                                    mWebView.loadUrl("javascript:"+ script);
                                }
                            }
                         });


                    }

                    @Override
                    public void onFailure(String result) {
                        // On failure the page is never called back and keeps only the basic fields
                        // already returned.
                        LogUtil.e(result);
                    }
                });

            } else {
                LogUtil.e("CommonJsInterface getUserInfo unionUserInfo is null");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 对h5传入的参数计算签名
     * @return String
     */
    @JavascriptInterface
    public String getSign(String jsonstr) {
        LogUtil.d("===CommonJsInterface", "getSign");
        LogUtil.d("h5 getSign"+jsonstr);

        Map<String,Object> paramsMap = new HashMap<>();
        Map<String,Object> extraMap = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonstr);

            // Flattens one level of nesting. Each top-level value is read as a string; one that
            // starts with { and ends with } (including a nested object, whose getString is its
            // JSON text) becomes a map of its keys to string values, and anything else stays a
            // string. Example: {"amount":6,"extra":{"role":"a"}} gives amount -> "6" and extra ->
            // {role -> "a"}.
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.getString(key);

                if (value.startsWith("{") && value.endsWith("}")) {
                    JSONObject extraJson = new JSONObject(value);
                    // A fresh map for each nested value keeps two nested keys from sharing one
                    // map.
                    extraMap = new HashMap<>();

                    Iterator<String> extraIt = extraJson.keys();
                    while (extraIt.hasNext()) {
                        String extraKey = extraIt.next();
                        String extraValue = extraJson.getString(extraKey);
                        extraMap.put(extraKey, extraValue);
                    }
                    paramsMap.put(key, extraMap);

                } else {
                    paramsMap.put(key, value);
                }
            }

        } catch (JSONException e) {
            // On malformed input the keys parsed so far are still signed; an unparsable string
            // yields an empty map.
            LogUtil.e("h5 getSign is error"+e.getMessage());
            e.printStackTrace();
        }

        return ServiceInfo.getAllSign(paramsMap);
    }

    @JavascriptInterface
    public void logout() {
        LogUtil.d("===CommonJsInterface", "logout");
        // Unregisters the WeChat receiver first, so it is gone before the SDK logout runs.
        release();
        UnionSDK.getInstance().logout(mWebView.getContext());
    }

    @JavascriptInterface
    public void bindPhone() {
        LogUtil.d("===CommonJsInterface", "bindPhone");

        // Unlike callPhoneBind, this neither hides the floating window nor passes the token and
        // user id.
        Intent intent =new Intent(mWebView.getContext(), CommonFragmentContainerActivity.class);
        intent.putExtra("type","手机绑定");
        mWebView.getContext().startActivity(intent);
    }


    @JavascriptInterface
    public int copy(String link) {

        LogUtil.d("===CommonJsInterface", "copy");
        // Returns 1 after writing to the clipboard and 0 when no WebView is set; unlike textCopy,
        // it uses the older setText call and shows no toast.
        if (mWebView != null) {
            ClipboardManager clipboardManager = (ClipboardManager)mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(link);
            return 1;

        } else {
            return 0;
        }
    }

    @JavascriptInterface
    public int textCopy(String text) {
        LogUtil.d("textcopy");
        if (mWebView != null) {
            ClipboardManager clipboard = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has no label. A null clipboard service skips the copy and the toast, but
            // the method still returns 1.
            ClipData clip = ClipData.newPlainText(null, text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                UiUtil.showShortToastOnUiThread(mWebView.getContext(),"复制成功");
            }
            return 1;
        } else {
            return 0;
        }
    }


    @JavascriptInterface
    public int shareToTarget(String target) {

        if (mWebView != null) {

            if (target.contains("://")) {
                Uri uri = Uri.parse(target);
                Intent shareIntent = new Intent(Intent.ACTION_VIEW,uri);
                mWebView.getContext().startActivity(shareIntent);
            } else {
                PackageManager packageManager = mWebView.getContext().getPackageManager();
                Intent shareIntent = packageManager.getLaunchIntentForPackage(target);
                if (shareIntent != null) {
                    mWebView.getContext().startActivity(shareIntent);
                }
            }

            return 1;
        } else {
            return 0;
        }
    }


    @JavascriptInterface
    public int turnToDownLoad(String browsers,String download) {

        LogUtil.d("download:"+download);
        if (mWebView != null) {
            Uri uri = Uri.parse(download);//浏览器下载服务器端apk
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);

            // The first listed browser that is installed downloads it; none, the system's browser.
            String[] components = browsers.split("\\|");
            for (String component : components) {
                // Each entry is a package and an activity suffix joined by a slash; for a.b/.Main
                // the package is a.b and the class, with the slash removed, is a.b.Main.
                LogUtil.d("跳转的浏览器包名:"+component.split("/")[0]+"跳转的浏览器全名:"+component.replace("/", ""));
                viewIntent.setClassName(component.split("/")[0], component.replace("/", ""));
                try {
                    mWebView.getContext().startActivity(viewIntent);
                    return 1;
                } catch (ActivityNotFoundException e) {
                    // not installed: the next one
                }
            }
            // Clearing the explicit component lets the system choose any app that can view the
            // download URI.
            viewIntent.setComponent(null);
            //跳转到系统浏览器下载服务器上的apk文件
            mWebView.getContext().startActivity(viewIntent);

            return 1;
        } else {
            return 0;
        }
    }


    @JavascriptInterface
    public int turnCall(String phone) {
        if (mWebView != null) {
            // ACTION_DIAL only puts the number into the dialer; the user still places the call.
            Intent myCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            mWebView.getContext().startActivity(myCallIntent);
            return 1;
        } else {
            return 1;
        }
    }

    @JavascriptInterface
    public int turnQQ(String qq) {


        if (mWebView != null) {
            try {
                // The number is inserted into the chat URI unchanged. If no app handles the
                // scheme, the start throws and a toast asks the user to install or update the app;
                // the method returns 1 either way.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com"));
                mWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mWebView.getContext(), "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return 1;
    }


    @JavascriptInterface
    public int switchAccount() {
        if (mWebView != null) {
            // Uses the logout overload with a null second argument; unlike logout, it leaves the
            // WeChat receiver registered.
            UnionSDK.getInstance().logout(mWebView.getContext(),null);
        }
        return 1;
    }

    @JavascriptInterface
    public int callCertifyTip() {
        // The token and id are read before the WebView check, so a logged-in user is required
        // here.
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        String id = UserManager.getInstance().getUserInfo().getUnion_user_id();
        if (mWebView != null) {
            // The floating window stays hidden while the certify screen is open. It is shown again
            // only when that screen reports success; on failure it stays hidden.
            UnionSDK.getInstance().getUserCenterAdapter().hideFloatWindowDetail();
            InvokeUi invokeUi = new InvokeUi();
            invokeUi.invokeCertifyUI(mWebView.getContext(), token, id, "无", "无", new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UnionSDK.getInstance().getUserCenterAdapter().showFloatWindowDetail();
                }

                @Override
                public void onFailure(String result) {
                }
            });
        }
        return 1;
    }




    @JavascriptInterface
    public int callPhoneBind() {
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        String id = UserManager.getInstance().getUserInfo().getUnion_user_id();
        LogUtil.d(id);
        if (mWebView != null) {
            // Hides the floating window; nothing in this method shows it again.
            UnionSDK.getInstance().getUserCenterAdapter().hideFloatWindowDetail();
            InvokeUi invokeUi = new InvokeUi();
            invokeUi.invokeBindPhoneOnly(mWebView.getContext(), token, id);
        }
        return 1;
    }


    @JavascriptInterface
    public int hideSelf() {
        // Returns 1 even when no WebView is set and nothing is hidden.
        if (mWebView != null) {

            UnionSDK.getInstance().getUserCenterAdapter().hideFloatWindowDetail();

        }
        return 1;
    }


    /**
     * 获取客服信息
     * @return String
     */
    @JavascriptInterface
    public String getKfInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
            // Uses the same support-contact keys as getSdkInfo; with no feedback info loaded, the
            // page receives {}.
            if (feedbackInfo != null) {

                jsonObject.put("qq_list", UiUtil.list2String(feedbackInfo.getQq()));
                jsonObject.put("tel_list", UiUtil.list2String(feedbackInfo.getTel()));
                jsonObject.put("time_range", feedbackInfo.getTime_range());
                jsonObject.put("wechat", feedbackInfo.getWechat());
            } else {
                LogUtil.e("CommonJsInterface FeedbackInfo is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("return kf"+ jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 获取当前用户角色信息
     * @return String
     */
    @JavascriptInterface
    public String getRoleInfo() {
        RoleInfo currentRole;

        String roleInfo = "";

        try {
            // Prefers the live role, serialized by Gson, and otherwise falls back to the text
            // cached under the logReport preference. It returns an empty string when neither
            // exists or when an exception occurs before a value is set.
            currentRole = UnionSDK.getInstance().currentRoleInfo;
            if (currentRole != null) {
                Gson gson = new Gson();
                roleInfo = gson.toJson(currentRole);
            } else {

                String roleCache = PreferenceUtil.getString(mWebView.getContext(), "logReport");
                if (!roleCache.equals(""))
                    roleInfo = roleCache;
                LogUtil.e("CommonJsInterface getUserInfo RoleInfo is null");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roleInfo;
    }

    /**
     * 调起微信绑定
     */
    @JavascriptInterface
    public void callWechatBind(String jsCallback) {
        LogUtil.d("h5 method callWechatBind："+jsCallback);

        if (mWebView != null) {
            // Stores the callback before opening the bind flow, so it is ready when WechatRegister
            // receives the code; with no WebView set, nothing is stored or started.
            wechatBindJs = jsCallback;
            InvokeUi invokeUi = new InvokeUi();
            invokeUi.invokeWechat(mWebView.getContext());
        }
    }

    @JavascriptInterface
    public void openLink(String link_url) {
        LogUtil.d("h5 method openLink："+link_url);

        if (mWebView != null) {
            // The URL is handed to OpenLinkActivity in the link_url extra rather than loaded in
            // this WebView.
            Intent intent = new Intent(mWebView.getContext(), OpenLinkActivity.class);
            intent.putExtra("link_url",link_url);
            mWebView.getContext().startActivity(intent);
        }
    }


    @JavascriptInterface
    public void savePicture(final String base64Str) {

        // An empty string saves nothing.
        if (!base64Str.equals("")) {
            // Without write permission, the method requests both storage permissions with request
            // code 100. Because the answer arrives later in the activity, a background thread
            // keeps checking until the permission is granted (then saves) or the time limit
            // passes.
            if (!ZKPermissionManager.getSingleInstance().getPermission("init_with_imei").checkPermissionCompatible("android.permission.WRITE_EXTERNAL_STORAGE")) {
                LogUtil.d("h5 WRITE_EXTERNAL_STORAGE not Denied");
                // The cast requires the WebView to live in an Activity context.
                ActivityCompat.requestPermissions((Activity) mWebView.getContext(), PERMISSIONS_STORAGE,100);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed time is measured from here, so the wait includes the user's time
                        // in the permission dialog.
                        long startTime = System.currentTimeMillis();

                        while (true) {
                            long endTime = System.currentTimeMillis();
                            if (ZKPermissionManager.getSingleInstance().getPermission("init_with_imei").checkPermissionCompatible("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                //获取到权限
                                LogUtil.d("===UnionSDK h5"  , "已经获取到权限");
                                ImageUtil.savePic(mWebView.getContext(),base64Str);
                                UiUtil.showLongToastOnUiThread(mWebView.getContext(), "已保存到相册");
                                break;
                            } else {
                                if ((endTime - startTime) > 8000) {
                                    //超过8秒仍没有获取到权限，放弃等待
                                    UiUtil.showLongToastOnUiThread(mWebView.getContext(), "没有获取到储存权限，请开启储存权限后再试..");
                                    LogUtil.d("===UnionSDK h5"  , "没有获取到权限，超时");
                                    break;
                                }
                            }
                            LogUtil.d("===UnionSDK h5"  , "没有获取到权限，正在等待");

                        }


                    }
                }).start();
            } else {
                // With permission already held, the picture is saved at once on the calling
                // thread.
                ImageUtil.savePic(mWebView.getContext(), base64Str);
                UiUtil.showLongToastOnUiThread(mWebView.getContext(), "已保存到相册");
            }

        }

    }

    /**
     * savePicture requests both storage permissions together but waits only on the write
     * permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};


    /**
     * Must run before the page calls any method that uses mWebView; it also registers the WeChat
     * receiver on the WebView's context.
     */
    public void setWebView(WebView webView){
        mWebView = webView;

        IntentFilter filter = new IntentFilter("ZK_callWechatBind");
        // Not exported: only this app's own broadcast (from its WeChat entry screen) reaches the page.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            mWebView.getContext().registerReceiver(wechatRegister, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13, a broadcast reaches the receiver only if its sender holds the
            // permission named packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
            mWebView.getContext().registerReceiver(wechatRegister, filter,
                    mWebView.getContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Unregisters the WeChat bind receiver; the page's screen calls it when the page is destroyed.
     */
    public void release() {
        // The null check makes a second call a no-op.
        if (wechatRegister != null) {
            mWebView.getContext().unregisterReceiver(wechatRegister);
            wechatRegister = null;
        }
    }

    /**
     * 调用Android本地图片选择功能
     */
    public int turnImageSelectLocal(final int percent, final UrlCallBack callBack) {
        // Not exposed to JavaScript. Java callers get each picked image as a content URI through
        // callBack, or onFail with a reason; the method returns 1 whether or not a WebView is set.
        if (mWebView != null) {
            try {

                // The selector's loader turns each file path into a content URI under the
                // authority packageName.zk_lib_image_provider and loads it with Picasso. All loads
                // share the recycle tag, so pause and resume act on them together.
                ISNav.getInstance().init(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        // 通过FileProvider将File转换为URI

                        Uri uri = FileProvider.getUriForFile(context,
                                context.getPackageName().concat(".zk_lib_image_provider"), new File(path));
                        Picasso.with(context)
                                .load(uri)
                                .tag("recycle")
                                .into(imageView);

                    }

                    @Override
                    public void pauseDisplayImage(Context context) {
                        Picasso.with(context).pauseTag("recycle");

                    }

                    @Override
                    public void resumeDisplayImage(Context context) {
                        Picasso.with(context).resumeTag("recycle");
                    }
                },mWebView.getContext());


                ISListConfig config = new ISListConfig.Builder()
                        // 单选
                        .multiSelect(false)
                        // 不记住上次选中记录
                        .rememberSelected(false)
                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build();

                ISNav.getInstance().setCallBack(new ISNav.imageSelectCallBack() {
                    @Override
                    public void callBack(ArrayList<String> result) {
                        // An empty result reports onFail("no chose"); otherwise onSuccess is
                        // called once per path, using the same provider authority as the loader.
                        if (result.isEmpty()) {
                            Log.d("uploadMessage", "no chose");
                            callBack.onFail("no chose");
                        } else {
                            Log.d("uploadMessage", "" + result.size());
                            for (String path : result) {
                                Uri uri = FileProvider.getUriForFile(mWebView.getContext(),mWebView.getContext().getPackageName().concat(".zk_lib_image_provider"),new File(path));
                                callBack.onSuccess(uri);
                            }
                        }
                    }
                }).toListActivity((Activity) mWebView.getContext(), config, 13149);
            } catch (Exception e) {
                // Any failure while setting up or opening the selector reports onFail and shows a
                // toast.
                callBack.onFail("选择图片失败");
                e.printStackTrace();
                Toast.makeText(mWebView.getContext(), "选择图片失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return 1;
    }
}
