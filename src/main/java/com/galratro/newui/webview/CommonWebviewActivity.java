/*
 * Shows a web page inside the app under a title bar with a back button, choosing the URL from the
 * intent's ActivityType extra. onCreate runs initVariable, initView and initListener in that
 * order: initView switches on the extras that initVariable normalised, and initListener uses the
 * back view that initView looked up. Any exception in these steps shows a toast and finishes the
 * screen. A JavaScript bridge is attached to the web view before the page loads and is released in
 * onDestroy.
 */
package com.galratro.newui.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.base.BaseActivity;
import com.galratro.newui.js.CommonJsInterface;

public class CommonWebviewActivity extends BaseActivity {


    private WebView webView;
    private CommonJsInterface commonJsInterface;
    private ImageView zk_float_btn_account_back;
    private TextView zk_float_btn_account_title;
    private String mActivityType = "";
    private String mActivityTypeUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //get data from intent
            initVariable();
            //initView and show data
            initView();
            //set listener
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initVariable() {
        mActivityType = getIntent().getStringExtra("ActivityType");
        mActivityTypeUrl = getIntent().getStringExtra("type_url");
        // A switch on a null String throws NullPointerException, so missing extras become empty
        // strings before initView uses them.
        if (mActivityType == null) {
            mActivityType = "";
        }
        if (mActivityTypeUrl == null) {
            mActivityTypeUrl = "";
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_newui_common_webview"));
        webView = (BaseWebView) findViewById(UIManager.getID(this, "zk_common_webview"));
        zk_float_btn_account_title = (TextView) findViewById(UIManager.getID(this, "zk_float_btn_account_title"));
        zk_float_btn_account_back = (ImageView) findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // Schemes other than http and https go to the system through ACTION_VIEW, and
                // returning true stops the web view from loading them itself; if no app can open
                // the link, the exception is only printed. Web links return false, so the web view
                // loads them as usual.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages whose certificate could not be verified
                handler.cancel();
            }
        });
        commonJsInterface = new CommonJsInterface();
        commonJsInterface.setWebView(webView);
        // Page scripts reach the bridge under the name ZKNSDK, and the bridge holds this same web
        // view.
        webView.addJavascriptInterface(commonJsInterface, "ZKNSDK");
        String url = "";
        // Titles must match exactly, including the space in the VIP titles; any other title,
        // including an empty one, loads the type_url extra instead.
        switch (mActivityType) {
            case "常见问题":
                url = "https://h5.sdk-service.example/customService/help/";
                break;
            case "VIP 服务":
                url = "https://h5.sdk-service.example/customService/aboutVip.html";
                break;
            case "VIP 专属客服":
                url = "https://h5.sdk-service.example/customService/vip.html";
                break;
            case "积分说明":
                url = "https://h5.sdk-service.example/customService/scoreExplain.html";
                break;
            default:
                url = mActivityTypeUrl;
                break;
        }
        if (zk_float_btn_account_title != null) {
            // The title bar shows the same ActivityType string that picked the URL.
            zk_float_btn_account_title.setText(mActivityType);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        zk_float_btn_account_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the title-bar back button and the system back key land here, so they step back
        // through page history and finish only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the screen failed to load and finished at once.
        if (commonJsInterface != null) {
            commonJsInterface.release();
        }
    }
}
