/*
 * Receives WeChat SDK callbacks for this package. The SDK handler from UnionApplication parses the
 * launching intent and calls onResp; on a successful auth, onResp broadcasts the returned code to
 * this app only under the action ZK_callWechatBind, then closes the activity.
 */
package com.zk.xiaogua.fzsg.smsg121lhbb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galratro.core.UnionApplication;
import com.galratro.core.utils.LogUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Cleared by onResp, so onResume closes the activity once a response has been handled.
	 */
	Boolean isFirst = true;

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnionApplication.getAPI().handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		isFirst = false;
		switch (resp.errCode) {
		default:
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// Assumes every successful response is an auth response; any other response type
				// fails this cast.
				SendAuth.Resp response = (SendAuth.Resp) resp;
				String code = response.code;
				LogUtil.d("wx_code received");
				LogUtil.d("ZK_callWechatBind");
				Intent intent = new Intent();
				intent.setAction("ZK_callWechatBind");
				// Limiting the broadcast to this package keeps the code inside the app.
				intent.setPackage(getPackageName());
				intent.putExtra("wechat_code", code);
				sendBroadcast(intent);
			}
			// Finishes on every result: success, cancel or error.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that getIntent returns the new intent rather than the one that
		// started the activity.
		setIntent(intent);
		UnionApplication.getAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			finish();
		}
	}
}
