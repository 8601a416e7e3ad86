package com.galratro.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.PayInfoV2;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.ServerApi;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.pay.AntiAddictionDialog;
import com.galratro.newui.pay.PayRedirectActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Orders and payments. An order is created on the pay server and kept in OrderDao until the server says
 * it is paid; the pay page starts a payment by type; uploadPay asks the server for the state of the kept
 * orders and tells the game: paid orders once each (they then leave OrderDao), and the order just shown,
 * if still unpaid, once.
 */
public class PayManager {

    private static final String PAY_URL = ServerApi.PAY_HOST + "/pay/v1.0/";
    private static final String EVENT_PAY_URL = ServerApi.EVENT_HOST + "/event/v1.0/pay";
    /**
     * One instance, because createOrder and report share mPayInfo and mPendingOrderNo.
     */
    private static final PayManager INSTANCE = new PayManager();

    /**
     * report runs here: OkHttp answers on its own thread, and the OrderDao delete, mPendingOrderNo
     * and the game's callback are all handled on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PayInfo mPayInfo;
    /**
     * Set by createOrder and cleared by report once the server has answered for it. A later order
     * replaces it.
     */
    private String mPendingOrderNo;
    /**
     * Sent with paypal payments only. It stays set for later payments until replaced.
     */
    private String mPayPalParams;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates payInfo's order for the signed-in player and keeps it; the result is the pay page's address.
     * A player the server wants certified first gets the anti-addiction dialog and no order.
     */
    public void createOrder(final Context context, final PayInfo payInfo, final UnionCallBack<String> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", payInfo.getAccess_token());
        params.put("out_trade_no", payInfo.getOut_trade_no());
        params.put("total_charge", payInfo.getTotal_charge());
        params.put("callback_url", payInfo.getAsync_callback_url());
        params.put("product_id", payInfo.getProduct_id());
        params.put("product_name", payInfo.getProduct_name());
        params.put("product_desc", payInfo.getProduct_desc());
        params.put("role_id", payInfo.getRole_id());
        params.put("role_name", payInfo.getRole_name());
        params.put("server_id", payInfo.getServer_id());
        params.put("extend", payInfo.getExtend());
        params.put("product_amount", payInfo.getProduct_amount());
        params.put("rate", payInfo.getRate());
        params.put("currency_code", payInfo.getCurrency_code());
        // The parser returns the whole response, so need_certify, order_no and pay_url can all be
        // read.
        ServerApi.post(PAY_URL + "order", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // No order for a player without a real name: the anti-addiction dialog leads to it.
                if (data.optBoolean("need_certify")) {
                    // The dialog needs an Activity; with another context only the failure is
                    // reported.
                    if (context instanceof Activity) {
                        new AntiAddictionDialog().showDialog(context);
                    }
                    callBack.onFailure("请先完成实名认证");
                    return;
                }
                payInfo.setOrder_no(data.optString("order_no"));
                // Kept until the server reports it paid, so uploadPay can ask about it after the
                // pay page returns.
                OrderDao.getInstance(context.getApplicationContext()).insert(payInfo);
                mPayInfo = payInfo;
                // An earlier pending order is replaced here; it stays in OrderDao but will not get
                // the unpaid report.
                mPendingOrderNo = payInfo.getOrder_no();
                callBack.onSuccess(data.optString("pay_url"));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        }, data -> data);
    }

    /** Starts paying the order by type (10 alipay, 20 wechat, 30 paypal) in the pay page the server names. */
    public void pay(final Activity activity, PayInfoV2 payInfo, int type, final UnionCallBack callBack) {
        // Any type but 20 or 30 pays by alipay, e.g. 10 but also 0 or 99.
        String payType = type == 20 ? "wechat" : type == 30 ? "paypal" : "alipay";
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", payInfo.getAccess_token());
        params.put("order_no", payInfo.getOrder_no());
        params.put("pay_type", payType);
        params.put("voucher_id", payInfo.getVoucher_id());
        if ("paypal".equals(payType)) {
            params.put("paypal_params", mPayPalParams);
        }
        ServerApi.post(PAY_URL + "payment", params, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                // Success does not call callBack: the payment's outcome reaches the game only
                // through uploadPay.
                Intent intent = new Intent(activity, PayRedirectActivity.class);
                intent.putExtra("h5_pay_url", url);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(activity, msg);
                if (callBack != null) {
                    callBack.onFailure(msg);
                }
            }
        }, data -> data.getString("pay_url"));
    }

    public void setPayPalParams(String params) {
        mPayPalParams = params;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The payment's outcome is read from the server when the pay page comes back (uploadPay).
        LogUtil.d("PayManager onActivityResult " + requestCode + " " + resultCode);
    }

    /** The order being paid, as the pay page reads it. */
    public Object getPaymentInfo() {
        return mPayInfo;
    }

    public Object getUnionUserInfo() {
        return UserManager.getInstance().getUserInfo();
    }

    /** Asks the server for the state of the kept orders and reports them to the game's pay callback. */
    public void uploadPay(Context context) {
        // The application context keeps the callbacks below from holding an activity.
        final OrderDao orderDao = OrderDao.getInstance(context.getApplicationContext());
        List<String> orderNos = orderDao.findAllOrderNo();
        // No kept orders: no request and nothing reported.
        if (orderNos.isEmpty()) {
            return;
        }
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("access_token", userInfo.getAccess_token());
        }
        // order_no_l goes in after putSign, so putSign never sees it.
        params = ServiceInfo.putSign(params);
        params.put("order_no_l", orderNos);
        // HttpUtil rather than ServerApi, because state and data are read from the raw body here.
        HttpUtil.getInstance().post(EVENT_PAY_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("PayManager", "uploadPay " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject result = new JSONObject(response.body().string());
                    // Any state but 1, an absent state included (optInt gives 0), reports nothing;
                    // the orders stay for the next call.
                    if (result.optInt("state") != 1) {
                        LogUtil.d("PayManager", "uploadPay " + result.optString("msg"));
                        return;
                    }
                    final JSONObject states = result.getJSONObject("data");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            report(orderDao, states);
                        }
                    });
                } catch (JSONException e) {
                    LogUtil.d("PayManager", "uploadPay " + e);
                }
            }
        });
    }

    /**
     * states maps each order number to its state; 1 means paid.
     */
    private void report(OrderDao orderDao, JSONObject states) {
        List<String> paid = new ArrayList<>();
        for (Iterator<String> it = states.keys(); it.hasNext(); ) {
            String orderNo = it.next();
            if (states.optInt(orderNo) == 1) {
                paid.add(orderNo);
            }
        }
        // Paid orders leave OrderDao before the game hears of them, so the next uploadPay never
        // asks about them again.
        if (!paid.isEmpty()) {
            orderDao.delete(paid);
        }
        // The order just shown is reported once; a paid order once, when the server first says so.
        boolean pendingUnpaid = false;
        // Only an answer about the pending order ends its wait; otherwise it stays pending for the
        // next call.
        if (mPendingOrderNo != null && states.has(mPendingOrderNo)) {
            pendingUnpaid = !paid.contains(mPendingOrderNo);
            mPendingOrderNo = null;
        }
        // The deletion above happens even when no callback is set, and those paid orders are then
        // not reported later.
        UnionCallBack callBack = UnionSDK.sPayInnerCallback;
        if (callBack == null) {
            return;
        }
        // One onSuccess(null) per paid order, with no order number; e.g. three paid orders give
        // three calls.
        for (int i = 0; i < paid.size(); i++) {
            callBack.onSuccess(null);
        }
        if (pendingUnpaid) {
            // The unpaid report comes after the successes.
            callBack.onFailure("订单未支付");
        }
    }
}
