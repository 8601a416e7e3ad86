/*
 * Contract by which a bridge object receives the BaseWebView it serves.
 */
package com.galratro.newui.js;

import com.galratro.core.webview.BaseWebView;

public interface JsInterface {

    void setWebView(BaseWebView webView);
}
