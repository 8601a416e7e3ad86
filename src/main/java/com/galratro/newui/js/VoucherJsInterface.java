/*
 * Bridges a WebView voucher page and the host. JavaScript calls getVoucherNotic to get a script
 * built from a stored JSON string, which is then run back in the page. It calls backToGame to
 * report through the callback. setWebView must be called before any page calls getVoucherNotic,
 * and the WebView's context must be an Activity.
 */
package com.galratro.newui.js;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;

public class VoucherJsInterface {

    /**
     * JS 调起对应方法名称
     */
    public static final String INTERFACE_NAME = "ZKVSDK";
    private WebView mWebView;

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }


    /**
     * 回调webview 层面
     */
    private UnionCallBack<String> callBack;

    public void setCallBack(UnionCallBack<String> callBack) {
        this.callBack = callBack;
    }

    private String jsonArray;

    public void setJsonArray(String jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * WebView calls bridge methods off the UI thread, so the script is run through runOnUiThread.
     * jsStr is a format template: with jsStr "show(%s)" and jsonArray "[1,2]" the page runs
     * "show([1,2])". If setJsonArray was never called, %s becomes "null". A null jsStr runs
     * nothing.
     */
    @JavascriptInterface
    public void getVoucherNotic(final String jsStr) {
        LogUtil.i("getVoucherNotic JS 调起 backToGame" + jsStr);
        ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
            String result="";
            @Override
            public void run() {
                if (jsStr!=null){
                  result =String.format(jsStr,jsonArray);
                  LogUtil.i("getVoucherNotic JS result" +result);
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                      mWebView.evaluateJavascript("javascript:" + result, null);
                  } else {
                      mWebView.loadUrl("javascript:" + result);
                  }
              }
            }
        });
    }

    /**
     * H5优惠券内部返回游戏
     */
    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("VoucherJsInterface JS 调起 backToGame");
        if (callBack != null) {
            callBack.onSuccess("backToGame");
        }
    }
}
