/*
 * Bridges the game page and a native union SDK: page scripts call postMessage with a JSON envelope
 * of name, data and callback, and the named action is dispatched to SDK init, login, token
 * exchange, payment, order checking or process exit. Results go back by evaluating the page's
 * callback function through returnjs. State lives in static fields shared by every instance and
 * callback: the context and WebView from the latest constructor, one callback name per action, and
 * the access token. Login must come first, since the token stored by authorizeCode is required by
 * startOrder and sent by checkPay.
 */
package com.galratro.ts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.MapUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorJsInterface {


    /**
     * Static so the static checkPay and returnjs can reach them; each new instance overwrites
     * both.
     */
    private static Context mContext;
    private static WebView mWebview;

    /**
     * Names of page-side JavaScript functions to call when the matching SDK call completes; a
     * later request of the same kind replaces the earlier name.
     */
    public static String InitCallBack = "";
    public static String LoginCallBack = "";
    public static String PayCallBack = "";

    /**
     * Access token from the last successful token exchange; empty until then.
     */
    public static String token = "";

    /**
     * Preference key under which the order set is stored.
     */
    public static String HONOR_ORDER = "honor_order";


    public HonorJsInterface(Context context,WebView webview){
        mContext = context;
        mWebview = webview;
    }



    /**
     * WebView calls this on a background thread, not the UI thread. Invalid JSON leaves object
     * null and the request is ignored.
     */
    @JavascriptInterface
    public void postMessage(String data){

        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("postMessage", "invoke:" + data);
        if (object == null) {
            return;
        }

        // Missing keys give empty strings, so an absent or unknown name matches no case; data is
        // null when absent.
        String method = object.optString("name");
        LogUtil.d("postMessage", "invoke1");
        JSONObject jsonObject = object.optJSONObject("data");
        LogUtil.d("postMessage", "invoke2");
        final String callBack = object.optString("callback");
        LogUtil.d("postMessage", "invoke4");
        LogUtil.d("postMessage", method);
        LogUtil.d("postMessage", object.toString());
        switch (method){
            case "little_game_init":
                //sdk初始化
                InitCallBack = callBack;
                UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
                UnionSDK.getInstance().init(mContext, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The init callback name is read from the static field when the SDK
                        // reports success, not captured at request time.
                        returnjs(mWebview,InitCallBack,new HashMap<>());
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
                LogUtil.d("postMessage", "setLevelcallBack");
                break;
            case "little_game_login":
                //游戏登录
                LoginCallBack = callBack;
                UnionSDK.getInstance().login(mContext, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code",loginResponse.getAuthorizeCode());
                        // The page receives {"data":{"code":...}}; exchanging that code for an
                        // access token is handled by the little_game_authorize_code case.
                        returnjs(mWebview,LoginCallBack,map);
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
                break;
            case "little_game_authorize_code":
                //登录授权
                String authorize_code = jsonObject.optString("code");
                String tk = jsonObject.optString("tk");
                authorizeCode(mWebview,authorize_code,tk);
                break;
            case "little_game_start_order":
                //创建订单
                PayCallBack = callBack;
                startOrder(jsonObject);
                break;
            case "little_game_check_order":
                //查询订单
                checkPay(mContext);
                break;
            case "little_game_finish":
                //关闭
                System.exit(0);
                break;
        }

    }


    /**
     * Runs checkPay first so stored orders already confirmed are reported before a new payment
     * starts; with no token it then stops after a toast.
     */
    private void startOrder(JSONObject jsonObject) {
        checkPay(mContext);

        String out_trade_no = jsonObject.optString("out_trade_no");
        int total_charge = jsonObject.optInt("total_charge");
        String callback_url =jsonObject.optString("callback_url");
        String product_id = jsonObject.optString("product_id");
        String product_name = jsonObject.optString("product_name");
        String product_desc = jsonObject.optString("product_desc");
        int product_amount = jsonObject.optInt("product_amount");
        String server_id = jsonObject.optString("server_id");
        String role_id = jsonObject.optString("role_id");
        String role_name = jsonObject.optString("role_name");
        String extend = jsonObject.optString("extend");
        String callback = jsonObject.optString("callback");


        if(TextUtils.isEmpty(token)){
            UiUtil.showLongToastOnUiThread(mContext, "登录信息失效，请重新登录");
            return;
        }
        PayInfo info  = new PayInfo();
        info.setOut_trade_no(out_trade_no);
        info.setTotal_charge(total_charge);
        info.setAccess_token(token);
        info.setAsync_callback_url(callback_url);
        info.setProduct_id(product_id);
        info.setProduct_name(product_name);
        info.setProduct_amount(product_amount);
        info.setProduct_desc(product_desc);
        // Integer division: product_amount 60 and total_charge 600 give 60 * 100 / 600 = 10;
        // total_charge must be nonzero.
        info.setRate(product_amount*100/total_charge);
        info.setRole_id(role_id);
        info.setRole_name(role_name);
        info.setServer_id(server_id);
        info.setExtend(extend);
        info.setCurrency_code("CNY");

        final Map<String, Object> maps = new HashMap<>();
        maps.put("out_trade_no", info.getOutTradeNo());
        maps.put("total_charge", info.getTotal_charge());

        UnionSDK.getInstance().pay(mContext, info, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });

    }


    /**
     * 在UI线程调用js回调方法，参数包装在data字段中
     */
    public static void returnjs(WebView web, String jscallback, final Map<String, Object> map) {
        ((Activity) web.getContext()).runOnUiThread(
                new Runnable() {
                    // Runs on the UI thread because WebView methods must be called there; the
                    // view's context must be an Activity for the cast above.
                    @Override
                    public void run() {

                        HashMap<String, Object> datamap = new HashMap<>();
                        datamap.put("data", map);
                        String data = new Gson().toJson(datamap);
                        // E.g. callback onLogin with map {code=abc} gives
                        // onLogin({"data":{"code":"abc"}}).
                        String result = jscallback + "(" + data + ")";
                        LogUtil.d("postMessage", result);
                        // evaluateJavascript exists from API 19; older versions run the script
                        // through a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            web.evaluateJavascript("javascript:" + result, null);
                        } else {
                            web.loadUrl("javascript:" + result);
                        }
                    }
                });
    }

    /**
     * Exchanges the login authorize code for an access token: public params plus scope and code
     * are signed with the page's token and posted. On a reply code of 200 the token is stored, the
     * SDK is told of the login and pending orders are checked; failures produce no callback to the
     * page.
     */
    public void authorizeCode(final WebView web, String code, String xssToken) {
        Map<String, Object>  param = ServiceInfo.getServerPublicParams();
        param.put("scope", "base");
        param.put("authorize_code", code);
        // The sign is computed before it is added, so it covers all other parameters.
        param.put("sign", getSign(param, xssToken));
        HttpUtil.getInstance().post("https://userapi.sdkhost.example/token", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject object = new JSONObject(body);
                    // getString returns numbers as text, so both "200" and a numeric 200 in the
                    // reply match.
                    if (object.getString("code").equals("200")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        UnionUserInfo userInfo = new UnionUserInfo();
                        userInfo.setUnion_user_id(jsonObject.optString("user_id"));
                        userInfo.setAccess_token(jsonObject.optString("access_token"));
                        token = userInfo.getAccess_token();
                        userInfo.setUnion_user_account(jsonObject.optString("user_name"));
                        UnionSDK.getInstance().onLoginRsp(web.getContext(),userInfo);
                        HonorJsInterface.checkPay(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins key=value pairs in key order with &, appends the token with no separator and returns
     * the MD5; e.g. {b=2, a=1} with token T hashes "a=1&b=2T".
     */
    public static String getSign(Map<String, Object> coreParam, String xtoken) {
        Map<String,Object> param = MapUtil.sortMapByKey(coreParam);
        StringBuilder sb = new StringBuilder("");
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            sb = sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Drops the trailing & left by the loop before the token is appended.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(xtoken);
        return EncryptUtil.md5(sb.toString());
    }

    public static void saveInfo(Context context,String order) {
        Set<String> strings = PreferenceUtil.getSet(context,order);

        strings.add(order);

        PreferenceUtil.putSet(context,HONOR_ORDER,order,true);
    }

    public static Set readInfo(Context context) {
        return PreferenceUtil.getSet(context,HONOR_ORDER);
    }

    /**
     * Reports paid orders to the page: all stored order numbers are posted with public params,
     * token and device extra data. On a state 1 reply, each order whose status in data is 1 is
     * loaded, passed to PayCallBack, then deleted from storage.
     */
    public static void checkPay(final Context context){
        LogUtil.d("ZK_HOOK", "checkPay");
        Application context1 = (Application) context.getApplicationContext();
        if (context1 == null){
            LogUtil.d("ZK_HOOK", "application == null");
            return;
        }
        final List<String> orderNoList = OrderDao.getInstance(context1).findAllOrderNo();
        // No stored orders means no request is sent.
        if (orderNoList.isEmpty()) {
            return;
        }
        Map<String, Object> maps = ServiceInfo.getServerPublicParams();
        maps.put("access_token", token);
        maps.put("sdk_tp","toutiao");
        Map<String, Object> postMap = ServiceInfo.putSign(maps);

        // order_no_l and extra are added only after putSign has run.
        postMap.put("order_no_l",orderNoList);
        postMap.put("extra",DeviceInfo.getInstance().getExtraData());
        final Application finalContext = context1;
        HttpUtil.getInstance().post("https://event.sdkhost.example/event/v1.0/pay", 
                postMap, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.d("ZK_HOOK", e.toString());

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d("ZK_HOOK", "response = " +response.toString());
                        String body = response.body().string();
                        LogUtil.d("ZK_HOOK", "response body = " +body);

                        // Only HTTP 200 with state 1 reaches the page; other codes and states end
                        // without a callback.
                        if (response.code() == 200 ) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(body);
                                if (result.getInt("state") == 1){
                                    JSONObject json = result.getJSONObject("data");
                                    Iterator<String> keys = json.keys();
                                    List<String> list = new ArrayList<>();
                                    // data maps order number to status, e.g. {"A1":1,"B2":0}
                                    // collects only A1.
                                    while (keys.hasNext() ){
                                        String next = keys.next();
                                        int status = json.getInt(next);
                                        if (status == 1){
                                            list.add(next);
                                        }
                                    }
                                    OrderDao.getInstance(finalContext).update();
                                    // Records are read before they are deleted so their trade
                                    // number and amount can still be reported.
                                    List<PayInfo> allByOrderNo = OrderDao.getInstance(finalContext).findAll(list);
                                    for(PayInfo info:allByOrderNo){
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("out_trade_no", info.getOutTradeNo());
                                        map.put("total_charge", info.getTotal_charge());
                                        // Each confirmed order triggers its own page callback with
                                        // out_trade_no and total_charge.
                                        HonorJsInterface.returnjs(mWebview,PayCallBack,map);
                                    }
                                    OrderDao.getInstance(finalContext).delete(list);
                                }else {
                                    String msg = result.getString("msg");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            String msg = response.message();
                        }
                    }
                });

    }
}
