/*
 * Hosts a payment flow in a centered 330 by 315 dp panel. The launch intent supplies order data,
 * user info and a URL, which is either handed to another app or loaded in a WebView that has
 * PayJsInterface attached. Payment requests reach pay or payFromH5, which set isPay and pass the
 * order to PayManager with the SDK's inner pay callback. Coming back after the first resume
 * uploads the payment and finishes the top SDK activity, and destroying the activity after a
 * payment attempt opens phone binding.
 */
package com.galratro.newui.pay;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.PayInfoV2;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.js.PayJsInterface;
import com.galratro.newui.base.BaseActivity;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: PAY_INFO holds a serializable PayInfo, PAY_USER_INFO a UnionUserInfo, and
     * PAY_URL the page or app link string.
     */
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_USER_INFO = "pay_user_info";
    public static final String PAY_URL = "pay_url";

    private Dialog dialog = null;


    private Button payCancelBtn, payContinueBtn;
    private TextView zk_new_tv_pay_product_name;
    private TextView zk_new_tv_pay_product_ammount;

    private BaseWebView webView = null;

    private String mUrl = "";

    private UnionCallBack mUnionCallBack;

    private PayInfoV2 mPayInfo;
    private UnionUserInfo mUnionUserInfo;

    /**
     * isFirst separates the resume that follows setup from later ones; initView sets it back to
     * true. isPay records that a payment was started and gates the phone-binding step in
     * onDestroy.
     */
    private boolean isFirst = true;
    private boolean isPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup, such as a missing layout or view ID, shows a toast and
        // closes the activity instead of crashing.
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so initVariable reads its extras; the whole view, WebView
        // included, is then rebuilt and isFirst reset.
        setIntent(intent);
        initVariable();
        initView();
    }

    @Override
    protected void initVariable() {
        mUnionCallBack = UnionSDK.sPayInnerCallback;
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        // PayInfo is copied field by field into a fresh PayInfoV2, with the async callback URL
        // going to callback_url; without the extra the order stays empty.
        mPayInfo = new PayInfoV2();
        if (payInfo != null) {
            mPayInfo.setTotal_charge(payInfo.getTotal_charge());
            mPayInfo.setServer_id(payInfo.getServer_id());
            mPayInfo.setRole_name(payInfo.getRole_name());
            mPayInfo.setRole_id(payInfo.getRole_id());
            mPayInfo.setProduct_name(payInfo.getProduct_name());
            mPayInfo.setProduct_id(payInfo.getProduct_id());
            mPayInfo.setProduct_desc(payInfo.getProduct_desc());
            mPayInfo.setOut_trade_no(payInfo.getOut_trade_no());
            mPayInfo.setOrder_no(payInfo.getOrder_no());
            mPayInfo.setCallback_url(payInfo.getAsync_callback_url());
            mPayInfo.setAccess_token(payInfo.getAccess_token());
        }
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
        mUrl = getIntent().getStringExtra(PAY_URL);
    }

    @Override
    protected void initView() {
        isFirst = true;
        webView = new BaseWebView(this);
        webView.getSettings().setAppCacheEnabled(false);
        PayJsInterface payJsInterface = new PayJsInterface();
        payJsInterface.setWebView(webView);
        webView.addJavascriptInterface(payJsInterface, PayJsInterface.INTERFACE_NAME);
        LogUtil.d("pay_ui = " + mUrl);
        // A URL containing "startapp" opens through ACTION_VIEW in whatever app handles it. One
        // containing "alipay" loads in the WebView now. Any other value, null included, loads once
        // the WebView is attached below.
        if (mUrl != null && mUrl.contains("startapp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            startActivity(intent);
        } else if (mUrl != null && mUrl.contains("alipay")) {
            webView.loadUrl(mUrl);
        }
        RelativeLayout parentLayout = (RelativeLayout) getLayoutInflater().inflate(UIManager.getLayout(this, "zk_new_main_user_common_h5_tip"), null);
        LinearLayout linearLayout = (LinearLayout) parentLayout.findViewById(UIManager.getID(this, "zk_new_main_user_voucher_ll"));
        ImageView zk_new_main_iv_common_h5_tip_close = (ImageView) parentLayout.findViewById(UIManager.getID(this, "zk_new_main_iv_common_h5_tip_close"));
        TextView zk_new_main_iv_common_h5_tip_title = (TextView) parentLayout.findViewById(UIManager.getID(this, "zk_new_main_iv_common_h5_tip_title"));
        setContentView(parentLayout);
        zk_new_main_iv_common_h5_tip_title.setText("支付中心");
        zk_new_main_iv_common_h5_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pops the top activity from the SDK stack manager and finishes it, rather
                // than calling finish on this instance.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        });
        // After setContentView the panel sits in the window's content FrameLayout, so its layout
        // params can be cast to FrameLayout params and resized.
        FrameLayout.LayoutParams layoutParamsParent = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
        layoutParamsParent.width = UiUtil.dp2px(this,330.0F);
        layoutParamsParent.height = UiUtil.dp2px(this,315.0F);
        layoutParamsParent.gravity = Gravity.CENTER;
        parentLayout.setLayoutParams(layoutParamsParent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.addView(webView,layoutParams);
        // An app link was handed to its app and an alipay page is loaded above.
        if (mUrl == null || !mUrl.contains("startapp") && !mUrl.contains("alipay")) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void initListener() {

    }

    public void pay(int type, String params) {
        LogUtil.i("PayActivitypay type: " + type + ", params: " + params);
        // Sets isPay and hands the current order and type to PayManager with the stored callback.
        isPay = true;
        PayManager.getInstance().pay(this, mPayInfo, type, mUnionCallBack);
    }

    /**
     * Maps the page's type code to pay_type, so 20 becomes "wechat". For 30 the params string is
     * also given to PayManager as PayPal parameters. Any other code leaves pay_type as it was. The
     * voucher ID is set in every case before paying.
     */
    public void payFromH5(int type, String params, String voucherId) {
        // 10: alipay, 20: wechat, 30: paypal
        switch (type) {
            case 10:
                mPayInfo.setPay_type("alipay");
                break;
            case 20:
                mPayInfo.setPay_type("wechat");
                break;
            case 30:
                mPayInfo.setPay_type("paypal");
                PayManager.getInstance().setPayPalParams(params);
                break;
            default:
                break;
        }
        mPayInfo.setVoucher_id( voucherId );
        isPay = true;
        PayManager.getInstance().pay(this, mPayInfo, type, mUnionCallBack);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. At its start it calls showDialog, which only logs,
        // so the activity stays open.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    public void showDialog() {
        LogUtil.d("payActivity showDialog");
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
            finish();
        } else if (id == payContinueBtn.getId()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("===========","==onActivityResult==");
        // Results of activities started during payment are forwarded to PayManager.
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PayActivity onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("PayActivity onRestoreInstanceState " + savedInstanceState.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after setup only clears the flag. A later resume, such as returning
        // from a payment app, uploads the payment through PayManager and finishes the top SDK
        // activity.
        if (isFirst) {
            isFirst = false;
        } else {
            PayManager.getInstance().uploadPay(this);
            SdkActivityStackManager.getInstance().popActivity().get().finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Phone binding opens only if a payment was started and a global activity exists. It uses
        // the SDK's pay context and the current user's access token and union user ID.
        if (UiUtil.getGlobalActivity() != null && isPay) {
            UiAction uiAction = new UiAction();
            uiAction.invokeBindPhoneUIFromPay(UnionSDK.getInstance().getPayContext(), UserManager.getInstance().getUserInfo().getAccess_token(), UserManager.getInstance().getUserInfo().getUnion_user_id());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
