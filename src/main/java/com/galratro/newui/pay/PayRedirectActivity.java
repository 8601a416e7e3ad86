/*
 * Shows a full-screen WebView that loads the URL passed in the "h5_pay_url" extra and lets the
 * page navigate within it. Back steps through its history and closes the activity at the start.
 */
package com.galratro.newui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.base.BaseActivity;

public class PayRedirectActivity extends BaseActivity implements View.OnClickListener {

    private BaseWebView webView = null;

    private String h5PayUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup failures show a toast and close the activity instead of crashing.
        try {
            initVariable();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showLongToastOnUiThread(this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initVariable() {
        h5PayUrl = getIntent().getStringExtra("h5_pay_url");
    }

    @Override
    protected void initView() {
        webView = new BaseWebView(this);
        LogUtil.d("pay_ui = https://static.example/page/h5-pay/pay.html");
        webView.loadUrl(h5PayUrl);
        // The client only logs each navigation; returning the default result keeps loading inside
        // this WebView instead of handing links to other apps.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("shouldOverrideUrlLoading pay_ui = " + url);
                return super.shouldOverrideUrlLoading(view, url);

            }
        });
        // The WebView is the whole content view, so it fills the window.
        setContentView(webView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

    }
}
