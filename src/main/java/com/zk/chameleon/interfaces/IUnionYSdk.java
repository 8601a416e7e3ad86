/*
 * Operations a union SDK offers a game: init, login returning a LoginResponse, logout, pay with a
 * PayInfo, and exit with an ExitCallBack. logout takes varargs callbacks, so callers may pass
 * none. setLogoutCallBack registers a separate logout listener, and onLoginRsp hands over a user
 * after login.
 */
package com.zk.chameleon.interfaces;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

public interface IUnionYSdk {

    void init(Context context, UnionCallBack callBack);

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);

    void logout(Context context, UnionCallBack... callBacks);

    void pay(Context context, PayInfo payInfo, UnionCallBack callBack);

    void exit(Context context, ExitCallBack exitCallBack);

    void setLogoutCallBack(UnionCallBack callBack);

    void onLoginRsp(Context context, UnionUserInfo userInfo);
}
