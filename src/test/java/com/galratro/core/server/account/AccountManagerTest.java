package com.galratro.core.server.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountEndpoints;
import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final AccountManager accountManager = new AccountManager();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Quick registration as RegisterActivity does it, then a password login; returns the login. */
    public static LoginResponse registerAndLogin(AccountManager accountManager) {
        AtomicReference<Object> result = new AtomicReference<>();
        accountManager.getRegisterInfo(callback(result));
        Async.await("register info", () -> result.get() != null);
        UserInfo userInfo = (UserInfo) result.getAndSet(null);
        accountManager.register(userInfo, callback(result));
        Async.await("register", () -> result.get() != null);
        assertTrue(result.getAndSet(null) instanceof JSONObject);
        accountManager.login(RuntimeEnvironment.getApplication(), userInfo, 1, callback(result));
        Async.await("login", () -> result.get() != null);
        LoginResponse response = (LoginResponse) result.get();
        assertEquals(userInfo.getUserAccount(), response.getUnionUserAccount());
        assertFalse(response.getAuthorizeCode().isEmpty());
        return response;
    }

    @Test
    public void registerThenLoginByPasswordAndByTheSavedToken() {
        LoginResponse response = registerAndLogin(accountManager);
        UserInfo saved = new UserInfo();
        saved.setUserAccount(response.getSaveAccount());
        saved.setLoginToken(response.getLoginToken());
        AtomicReference<Object> result = new AtomicReference<>();
        accountManager.login(RuntimeEnvironment.getApplication(), saved, 1, callback(result));
        Async.await("token login", () -> result.get() != null);
        assertEquals(response.getUnionUserId(), ((LoginResponse) result.get()).getUnionUserId());
    }

    @Test
    public void wrongPasswordAndWrongSmsCodeFailWithTheServersMessage() {
        LoginResponse response = registerAndLogin(accountManager);
        UserInfo wrong = new UserInfo();
        wrong.setUserAccount(response.getUnionUserAccount());
        wrong.setPassword("not-the-password");
        AtomicReference<Object> result = new AtomicReference<>();
        accountManager.login(RuntimeEnvironment.getApplication(), wrong, 1, callback(result));
        Async.await("wrong password", () -> result.get() != null);
        assertEquals("failure: 密码错误", result.getAndSet(null));

        accountManager.requestVerifyCode("13800000001", "user_login2", callback(result));
        Async.await("sms", () -> result.getAndSet(null) != null);
        String code = AccountEndpoints.smsCode("13800000001", "user_login2");
        UserInfo phone = new UserInfo();
        phone.setTelNum("13800000001");
        phone.setVerifyCode(code.equals("000000") ? "111111" : "000000");
        accountManager.login(RuntimeEnvironment.getApplication(), phone, 1, callback(result));
        Async.await("wrong code", () -> result.get() != null);
        assertEquals("failure: 验证码错误", result.get());
    }

    /** Puts the result, or "failure: msg", into result. */
    @SuppressWarnings("unchecked")
    static <T> UnionCallBack<T> callback(AtomicReference<Object> result) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t == null ? "success" : t);
            }

            @Override
            public void onFailure(String msg) {
                result.set("failure: " + msg);
            }
        };
    }
}
