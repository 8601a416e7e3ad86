/*
 * Bridges the pay page to the SDK. Action methods cast the WebView's context to PayActivity and
 * forward payment, quit-dialog and close requests to it, so the page must be hosted by PayActivity
 * and setWebView must run first. The getters serialize SDK singletons with Gson and return the
 * JSON text to the page.
 */
package com.galratro.newui.js;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.pay.PayActivity;

/**
 * 响应h5中的接口回调 @JavascriptInterface
 */
public class PayJsInterface implements JsInterface{
    public static final String INTERFACE_NAME = "UnionSDK";
    private BaseWebView mWebView;

    /**
     * 调用支付
     * @param type 支付方式
     * @param extra 附加数据
     */
    @JavascriptInterface
    public void invokePayType(int type, String extra) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  type: " + type + ", extra: " + extra);
        PayActivity activity = (PayActivity) mWebView.getContext();
        activity.pay(type, extra);
    }


    @JavascriptInterface
    public void invokePayTypeFromH5(int type, String extra,String voucher_id) {
        LogUtil.i("PayJsInterface JS 调起  invokePayTypeFromH5  type: " + type + ", extra: " + extra);
        PayActivity activity = (PayActivity) mWebView.getContext();
        LogUtil.i("zk_overseas invokePayTypeFromH5："+type);
        activity.payFromH5(type, extra,voucher_id);
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
        PayActivity activity = (PayActivity) mWebView.getContext();
        activity.showDialog();
    }

    /**
     * 获取设备信息
     * @return String
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        Gson gson = new Gson();
        // extraData is a String, so Gson encodes it as a quoted JSON string: {"a":1} reaches the
        // page as "{\"a\":1}" and must be parsed again there, unlike
        // CommonJsInterface.getDeviceInfo, which returns the object itself.
        String json = gson.toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + json);
        return json;
    }

    /**
     * 获取支付相关信息
     * @return String
     */
    @JavascriptInterface
    public String getPaymentInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
        Gson gson = new Gson();
        // Gson writes the object's non-null fields as JSON keys; a null object gives the text
        // null.
        String json = gson.toJson(PayManager.getInstance().getPaymentInfo());
        LogUtil.i("getPaymentInfo =  " + json);
        return json;
    }


    /**
     * 获取渠道的用户信息
     * @return String
     */
    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        Gson gson = new Gson();
        String json = gson.toJson(PayManager.getInstance().getUnionUserInfo());
        LogUtil.i("getUserInfo =  " + json);
        return json;
    }


    /**
     * 关闭显示的网页
     */
    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("PayJsInterface JS 调起 backToGame");
        PayActivity activity = (PayActivity) mWebView.getContext();
        activity.finish();
    }

    /**
     * 上传数据，目前只记录日志
     */
    @JavascriptInterface
    public void uploadData(String event) {
        LogUtil.i("PayJsInterface JS 调起 uploadData");
    }


    @Override
    public void setWebView(BaseWebView webView){
        mWebView = webView;
    }

}
