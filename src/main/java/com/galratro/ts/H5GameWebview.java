/*
 * Configures a WebView to host an HTML5 game: it enables JavaScript, cookies, DOM storage, and app
 * cache and database storage under the app's files directory, hides scroll bars and overscroll,
 * and attaches a HonorJsInterface bridge. Both constructors run the same initSetting, so a view
 * inflated from XML and one created in code get identical setup.
 */
package com.galratro.ts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5GameWebview extends WebView {


    /**
     * Bridge object exposed to page scripts; it receives this view so native results can be sent
     * back into the page.
     */
    private HonorJsInterface jsInterface;

    public H5GameWebview(Context context)
    {
        super(context);
        initSetting();
    }

    public H5GameWebview(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        initSetting();
    }

    @SuppressLint({"JavascriptInterface", "addJavascriptInterface"})
    private void initSetting()
    {
        WebSettings webSettings = getSettings();
        webSettings.setAppCacheEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // 设置缓存
        String appCachePath = getContext().getFilesDir().getAbsolutePath()
                + "/cache/";
        // Cache and database paths are subfolders of the app-private files directory.
        webSettings.setAppCachePath(appCachePath);
        // 1024 * 1024 * 200 = 209,715,200 bytes, i.e. 200 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 200);// 设置缓冲大小
        webSettings.setAppCacheEnabled(true);
        String dbPath = getContext().getFilesDir().getAbsolutePath() + "/db/";
        webSettings.setDatabasePath(dbPath);
        webSettings.setDatabaseEnabled(true);// 开启数据库存储
        // Setting a default WebViewClient makes links load inside this view instead of handing
        // them to an external browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
        setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        jsInterface = new HonorJsInterface(getContext(),this);
        // Page scripts reach the bridge as the global ZKNWKT, e.g. ZKNWKT.postMessage(json); on
        // API 17 and later only methods annotated @JavascriptInterface are callable.
        addJavascriptInterface(jsInterface,"ZKNWKT");
        //Android 4.4 可调试包开启webview 内部的webcontent调试
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            // Remote debugging of page content is turned on only when the app is built debuggable.
            if( (0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) )) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许加载混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }
}
