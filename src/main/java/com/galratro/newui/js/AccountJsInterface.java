/*
 * Holds the BaseWebView handed in through JsInterface.setWebView; it exposes no page-callable
 * methods of its own.
 */
package com.galratro.newui.js;

import com.galratro.core.webview.BaseWebView;

/**
 * 登录注册服务js回调接口
 */
public class AccountJsInterface implements JsInterface
{
    public static final String INTERFACE_NAME = "UnionSDK";
    private BaseWebView mWebView;


    @Override
    public void setWebView(BaseWebView webView){
        mWebView = webView;
    }

}
