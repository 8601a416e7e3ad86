/*
 * Adapts the ZK channel interface to UnionSDK: each ChannelAPI hook forwards to the UnionSDK
 * singleton and turns its callbacks into numeric result codes on IDispatcherCb. init must run
 * first, because it registers the logout listener and stores the activity; login then captures the
 * account listener that this logout listener notifies. After the game answers a login, onLoginRsp
 * stores the access token, and buy copies it into every PayInfo. The isLoggingIn flag is shared by
 * login, its callbacks, onLoginRsp, logout, exit and the logout listener, and it keeps a second
 * login from starting while one is pending or a session is active.
 */
package com.welrilio.channel.zkchannel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.galratro.core.utils.LogUtil;

import org.json.JSONObject;

public class GalraTroZKChannelAPI extends ChannelAPI {

	/**
	 * Callback from the latest logout call; the SDK logout listener reports code 23 to it when a
	 * logout fails.
	 */
	public IDispatcherCb logoutCb;
	/**
	 * Set by login and notified by the SDK logout listener when the account logs out.
	 */
	protected IAccountActionListener accountActionListener;
	/**
	 * Last activity passed to init or login; onLoginRsp uses it because its own signature carries
	 * none.
	 */
	private Activity activity;
	/**
	 * Access token from the last onLoginRsp, copied into each PayInfo that buy builds.
	 */
	private String accessToken;
	/**
	 * Guard for login: it is true from the start of login until its callback runs, and true again
	 * after onLoginRsp; logout, exit and a successful SDK logout notification clear it.
	 */
	private boolean isLoggingIn;

	public GalraTroZKChannelAPI() {
	}

	@Override
	public void init(Activity activity, final IDispatcherCb callback) {
		LogUtil.d("UnionRebuild init");
		// The listener reads accountActionListener and logoutCb when it is called, so it sees the
		// values set by later login and logout calls.
		UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
			@Override
			public void onSuccess(Object result) {
				LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
				// Without a prior login there is no listener, and the guard is then left unchanged
				// too.
				if (accountActionListener != null) {
					LogUtil.d("UnionRebuild accountActionListener");
					accountActionListener.onAccountLogout();
					isLoggingIn = false;
				}
			}

			@Override
			public void onFailure(String msg) {
				LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
				if (logoutCb != null) {
					// Only a failed logout is reported through the stored callback; a successful
					// one goes to the account listener instead.
					logoutCb.onFinished(23, null);
				}
			}
		});
		// Init result: 0 on success, 8 on failure.
		UnionSDK.getInstance().init(activity, new UnionCallBack() {
			@Override
			public void onSuccess(Object result) {
				LogUtil.d("UnionRebuild init onSuccess");
				callback.onFinished(0, null);
			}

			@Override
			public void onFailure(String msg) {
				LogUtil.d("UnionRebuild init onFailure : " + msg);
				callback.onFinished(8, null);
			}
		});
		this.activity = activity;
	}

	@Override
	public void logout(Activity activity, final IDispatcherCb callback) {
		LogUtil.d("UnionRebuild logout");
		// Clearing the guard here lets the game start a new login even if the SDK never answers
		// the logout.
		isLoggingIn = false;
		this.logoutCb = callback;
		UnionSDK.getInstance().logout(activity);
	}

	@Override
	public void login(final Activity activity, final IDispatcherCb callback,
			final IAccountActionListener accountActionListener) {
		// A repeated call is dropped silently, and the callback of the dropped call is never
		// invoked.
		if (isLoggingIn)
			return;
		isLoggingIn = true;
		LogUtil.d("UnionRebuild  login");
		this.activity = activity;
		this.accountActionListener = accountActionListener;
		UnionSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse loginResponse) {
				GalraTroZKChannelAPI.this.isLoggingIn = false;
				LogUtil.i("UnionRebuild login success");
				String authorizeCode = loginResponse.getAuthorizeCode();
				LogUtil.i("UnionRebuild authorize_code received");
				// On success the authorize code and the union account, packed as JSON by
				// JsonMaker, go to the game with code 0.
				callback.onFinished(0, JsonMaker.makeLoginResponse(authorizeCode, loginResponse.getUnionUserAccount()));
			}

			@Override
			public void onFailure(String msg) {
				GalraTroZKChannelAPI.this.isLoggingIn = false;
				LogUtil.d("UnionRebuild login onFailure : " + msg);
				// A failure message of "onBackPressed" restarts login with the same arguments
				// instead of reporting failure; the guard was cleared just above, so the new call
				// is not dropped. Any other message reports code 4.
				if(msg.equals("onBackPressed")){
					login(activity, callback, accountActionListener);
				}else {
					callback.onFinished(4, null);
				}
			}
		});
	}

	@Override
	public boolean onLoginRsp(ZKChannelUserInfo zkUserInfo) {
		LogUtil.d("UnionRebuild loginRsp >>>>>>");
		// Keeps the token for later buy calls, then hands the token and user id back to UnionSDK
		// and has PayManager upload pay data for the stored activity.
		accessToken = zkUserInfo.getAccesstoken();
		UnionUserInfo unionUserInfo = new UnionUserInfo();
		unionUserInfo.setAccess_token(accessToken);
		unionUserInfo.setUnion_user_id(zkUserInfo.getUserId());
		UnionSDK.getInstance().onLoginRsp(activity, unionUserInfo);
		PayManager.getInstance().uploadPay(activity);
		// Setting the guard again blocks further login calls while this session lasts; logout,
		// exit or the SDK logout listener clears it.
		isLoggingIn=true;
		return false;
	}

	@Override
	public void buy(Activity activity, String orderId, int totalCharge, String callbackUrl, String productID,
					String productName, int productPrice, String productDes, String roleID, String roleName,
					String serverID, String extend, IDispatcherCb callback) {
		// Forwards to the full overload with an empty role level and union, balance 1, vip "1" and
		// an empty server name.
		this.buy(activity, orderId, totalCharge, callbackUrl, productID, productName, productPrice, productDes, roleID, roleName, "", 1, "1", "", "", serverID, extend, callback);
	}


	@Override
	public void buy(Activity activity, String orderId, int totalCharge, String callbackUrl, String productID,
			String productName, int productPrice, String productDes, String roleID, String roleName, String serverName,
			String serverID, String extend, IDispatcherCb callback) {
		// Same as the shorter overload, but passes the given server name on.
		this.buy(activity, orderId, totalCharge, callbackUrl, productID, productName, productPrice, productDes, roleID, roleName, "", 1, "1", "", serverName, serverID, extend, callback);
	}

	@Override
	public void buy(final Activity activity, String orderId, int totalCharge, String callbackUrl, String productID,
			String productName, int productPrice, String productDes, String roleID, String roleName, String roleLevel,int balance, String vip,String union,
			String serverName, String serverID, String extend, final IDispatcherCb callback) {

		LogUtil.d("UnionRebuild buy");
		PayInfo payInfo = new PayInfo();
		payInfo.setOut_trade_no(orderId);
		payInfo.setTotal_charge(totalCharge);
		payInfo.setAccess_token(accessToken);
		payInfo.setAsync_callback_url(callbackUrl);
		payInfo.setProduct_id(productID);
		payInfo.setProduct_name(productName);
		payInfo.setProduct_amount(productPrice);
		payInfo.setProduct_desc(productDes);
		// Rate is an integer percentage of the product price over the total charge: price 600 and
		// charge 600 give 100, price 300 and charge 600 give 50; fractions are truncated, so price
		// 1 and charge 3 give 33.
		payInfo.setRate(productPrice * 100 / totalCharge);
		payInfo.setRole_id(roleID);
		payInfo.setRole_name(roleName);
		payInfo.setServer_id(serverID);
		payInfo.setExtend(extend);
		// The currency is fixed to CNY, whatever the caller sends.
		payInfo.setCurrency_code("CNY");
		// Pay result: 0 on success, 11 on any failure.
		UnionSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				LogUtil.d("UnionRebuild buy onSuccess");
				callback.onFinished(0, null);
			}

			@Override
			public void onFailure(String msg) {
				LogUtil.d("UnionRebuild buy onFailure : " + msg);
				callback.onFinished(11, null);
			}
		});

	}

	@Override
	public void exit(Activity activity, final IDispatcherCb callback) {
		// Clears the login guard before the exit prompt, even if the player then chooses to keep
		// playing.
		isLoggingIn = false;
		LogUtil.d("UnionRebuild exit");
		UnionSDK.getInstance().exit(activity, new ExitCallBack(){

			@Override
			public void onExitGame() {
				// 0 means the player exits, 1 that they stay in the game.
				callback.onFinished(0, null);
			}

			@Override
			public void onContinueGame() {
				callback.onFinished(1, null);
			}
		});
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		UnionSDK.getInstance().onCreate(activity, savedInstanceState);
	}

	@Override
	public void onPause(Activity activity) {
		LogUtil.d("UnionRebuild onPause");
		UnionSDK.getInstance().onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.d("UnionRebuild onResume");
		UnionSDK.getInstance().onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		LogUtil.d("UnionRebuild onStop");
		UnionSDK.getInstance().onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		UnionSDK.getInstance().onDestroy(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		UnionSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onStart(Activity activity) {
		LogUtil.d("UnionRebuild onStart");
		UnionSDK.getInstance().onStart(activity);
	}

	@Override
	public void onActivityResult(Activity activity, final int requestCode, final int resultCode, Intent data) {
		LogUtil.d("UnionRebuild onActivityResult");
		// Only the request code, result code and data reach UnionSDK; the activity argument is not
		// passed on.
		UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Activity activity, Intent newIntent) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		UnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {

	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public boolean logReport(Activity activity, InfomationType type, JSONObject jsObject) {
		LogUtil.d("logReport:" + jsObject);

		RoleInfo roleInfo;
		// optString yields an empty string for a missing key, so an absent or empty role_id
		// becomes "0". Any "0" id, whether sent or defaulted, is then replaced by role_id_s, which
		// may itself be empty.
		String roleId = jsObject.optString("role_id").equals("")?"0": jsObject.optString("role_id");
		if(roleId.equals("0")){
			roleId=jsObject.optString("role_id_s");
		}
		// Missing text fields default to "unknow" and missing numeric ones to "0", so the parses
		// below get a number when a key is absent; a present but non-numeric role_level or
		// server_id makes them throw NumberFormatException.
		String roleName = jsObject.optString("role_name").equals("") ? "unknow" : jsObject.optString("role_name");
		String roleLevel = jsObject.optString("role_level").equals("") ? "0" : jsObject.optString("role_level");
		String serverId = jsObject.optString("server_id").equals("")?"0":jsObject.optString("server_id");
		String serverName = jsObject.optString("server_name").equals("")?"unknow":jsObject.optString("server_name");
		String vipLevel = jsObject.optString("vip").equals("")?"0":jsObject.optString("vip");
		String union = jsObject.optString("union").equals("")?"unknow":jsObject.optString("union");
		String balance = jsObject.optString("balance").equals("")?"0":jsObject.optString("balance");
		LogUtil.d("role_id:" + roleId);
		// Creation time defaults to 0 when the key is missing.
		long createTime = jsObject.optLong("create_time", 0L);
		jsObject.optLong("repo_time", 0L);

		// ogame_id must be in the app metadata as an integer string, or parseInt throws before
		// anything is reported.
		int ogameID = Integer.parseInt(SdkInfo.getMetaData(activity, "ogame_id"));
		roleInfo = new RoleInfo();
		roleInfo.setRole_id_s(roleId);
		roleInfo.setRoleName(roleName);
		roleInfo.setRoleLevel(Integer.parseInt(roleLevel));
		roleInfo.setServerID(Long.parseLong(serverId));
		roleInfo.setServerName(serverName);
		roleInfo.setVipLevel(vipLevel);
		roleInfo.setGroupName(union);
		roleInfo.setGameCoin(balance);
		roleInfo.setRole_cts(createTime);

		// Server selection and entering the game both report type 0, and a level-up reports type
		// 1; role creation and all other types send nothing. The method returns false in every
		// case.
		switch (type) {
			case ENTER_LOGIN_SERVER:
				// 选择服务器
				roleInfo.setType(0);
				UnionSDK.getInstance().onLogReport(activity, roleInfo, ogameID);
				break;
			case ROLE_CREATE:
                // 创建角色
				break;
			case ENTER_GAME_SERVER:
				// 进入游戏
				roleInfo.setType(0);
				UnionSDK.getInstance().onLogReport(activity, roleInfo, ogameID);
				break;
			case ROLE_LEVEL_UP:
				// 等级升级
				roleInfo.setType(1);
				UnionSDK.getInstance().onLogReport(activity, roleInfo, ogameID);
				break;
			default:
				break;
		}
		return false;
	}
}
