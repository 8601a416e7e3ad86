/*
 * Runs AccountManager against a StubServer that is started before each test. The tests cover a
 * quick registration followed by a password login, a second login with the saved account and
 * token, and failed logins whose callback carries the server's message. Calls report through
 * SignedIn.Result, which a test either waits on with await or reads with failure.
 */
package com.galratro.core.server.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.server.login.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountEndpoints;
import server.StubServer;
import testsupport.SignedIn;
import testsupport.SignedIn.Result;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own manager.
     */
    private final AccountManager accountManager = new AccountManager();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Quick registration as RegisterActivity does it, then a password login; returns the login. */
    public static LoginResponse registerAndLogin(AccountManager accountManager) {
        UserInfo userInfo = SignedIn.quickAccount(accountManager);
        LoginResponse response = login(accountManager, userInfo).await();
        assertEquals(userInfo.getUserAccount(), response.getUnionUserAccount());
        assertFalse(response.getAuthorizeCode().isEmpty());
        return response;
    }

    private static Result<LoginResponse> login(AccountManager accountManager, UserInfo userInfo) {
        Result<LoginResponse> result = new Result<>();
        // The 1 goes through as AccountManager.login's third argument unchanged. The Result is
        // returned so that each caller chooses between awaiting a response and reading the
        // failure.
        accountManager.login(RuntimeEnvironment.getApplication(), userInfo, 1, result);
        return result;
    }

    @Test
    public void registerThenLoginByPasswordAndByTheSavedToken() {
        LoginResponse response = registerAndLogin(accountManager);
        UserInfo saved = new UserInfo();
        // This user has a name and a token but no password, and the same union user id must still
        // come back.
        saved.setUserAccount(response.getSaveAccount());
        saved.setLoginToken(response.getLoginToken());
        assertEquals(response.getUnionUserId(), login(accountManager, saved).await().getUnionUserId());
    }

    @Test
    public void wrongPasswordAndWrongSmsCodeFailWithTheServersMessage() {
        LoginResponse response = registerAndLogin(accountManager);
        UserInfo wrong = new UserInfo();
        wrong.setUserAccount(response.getUnionUserAccount());
        wrong.setPassword("not-the-password");
        assertEquals("密码错误", login(accountManager, wrong).failure());

        Result<Object> sms = new Result<>();
        accountManager.requestVerifyCode("13800000001", "user_login2", sms);
        sms.await();
        String code = AccountEndpoints.smsCode("13800000001", "user_login2");
        UserInfo phone = new UserInfo();
        phone.setTelNum("13800000001");
        // Whatever code the stub issued, this picks a different one: "111111" if the issued code
        // is "000000", otherwise "000000", so the login is sure to fail.
        phone.setVerifyCode(code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", login(accountManager, phone).failure());
    }
}
