/*
 * Both constructors end in init, so a view built in code and one inflated from a layout get the
 * same settings: JavaScript and DOM storage are switched on and a default WebViewClient is
 * installed.
 */
package com.galratro.core.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The SDK's WebView: JavaScript and DOM storage on, pages open inside the view. */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
