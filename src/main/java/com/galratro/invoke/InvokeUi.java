package com.galratro.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratro.core.UnionApplication;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.ServerApi;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.newui.dialog.BindPhoneTip;
import com.galratro.newui.dialog.CertifyIDTip;
import com.galratro.newui.webview.CommonWebviewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

/**
 * Opens the SDK's dialogs and pages for the notices, the user centre's page and the service centre.
 * Dialogs are shown on the UI thread of the given activity.
 */
public class InvokeUi {

    /** Reports a notice event (2: the player opened its link). */
    public static void reportevent(int type) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("type", type);
        // With no signed-in user, the report goes out without a token.
        if (UserManager.getInstance().getUserInfo() != null) {
            params.put("access_token", UserManager.getInstance().getUserInfo().getAccess_token());
        }
        // The result is ignored and a failure is only logged, with no retry. The last argument
        // returns the response data unchanged.
        ServerApi.post(ServerApi.EVENT_HOST + "/event/v1.0/report", params, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("InvokeUi", "reportevent: " + msg);
            }
        }, data -> data);
    }

    /** The bind-phone dialog; closing it returns to the user centre. */
    public void invokeBindPhoneOnly(final Context context, String accessToken, String uid) {
        final BindPhoneTip tip = new BindPhoneTip();
        tip.setBaseInfo(accessToken, uid, true);
        tip.setContext(context);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tip.show(((Activity) context).getFragmentManager(), "bind_phone");
            }
        });
    }

    /** The real-name dialog; callBack hears when it closes. */
    public void invokeCertifyUI(final Context context, String accessToken, String uid, String name, String id,
                                UnionCallBack callBack) {
        final CertifyIDTip tip = new CertifyIDTip();
        tip.setBaseInfo(accessToken, name, id);
        tip.setDismissCallback(callBack);
        tip.setContext(context);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tip.show(((Activity) context).getFragmentManager(), "certify");
            }
        });
    }

    /** A service page by its title ("常见问题", "VIP 服务", "积分说明", ...). */
    public void invokeCommonWebview(Context context, String title) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        // CommonWebviewActivity chooses its page from this title.
        intent.putExtra("ActivityType", title);
        context.startActivity(intent);
    }

    /** Asks WeChat to sign the player in; WeChat answers the app's WXEntryActivity. */
    public void invokeWechat(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The package name goes out as the OAuth state, which WeChat echoes back in its answer.
        req.state = context.getPackageName();
        UnionApplication.getAPI().sendReq(req);
    }
}
