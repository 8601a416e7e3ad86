/*
 * Test helpers that create accounts through AccountManager against StubServer and leave one signed
 * in the way the login screens do. The LoginResponse is copied into a UnionUserInfo held by
 * UserManager, and the account is saved in UserDao. account and phone start the server and SdkInfo
 * themselves, but quickAccount does not, so its caller must have done so. Result turns each
 * asynchronous callback into a blocking wait, and type and click fill in or press a screen view
 * found by its resource name.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;

import org.json.JSONObject;

import java.util.Random;

import server.AccountEndpoints;
import server.StubServer;

/**
 * A fresh account signed in against the server stand-in as the login screens leave it (UserManager
 * holds it, UserDao saves it as the current account), and small helpers to work a screen.
 */
public final class SignedIn {

    private static final Random RANDOM = new Random();

    private SignedIn() {
    }

    public static String newTel() {
        // Eight zero-padded digits from 0 to 99,999,999, so 42 gives "13900000042".
        return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    public static String newName() {
        return "ac" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    /** A new account with a password. */
    public static UnionUserInfo account(Context context, String name, String password) throws Exception {
        start(context);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(name);
        userInfo.setPassword(password);
        Result<Object> registered = new Result<>();
        new AccountManager().register(userInfo, registered);
        registered.await();
        return login(context, userInfo, password);
    }

    /** A new account as quick registration (RegisterActivity) makes it, not signed in; holds its name and password. */
    public static UserInfo quickAccount(AccountManager accountManager) {
        Result<UserInfo> info = new Result<>();
        accountManager.getRegisterInfo(info);
        Result<Object> registered = new Result<>();
        accountManager.register(info.await(), registered);
        // Registration must answer with a JSONObject. Calling info.await() again returns the
        // stored data at once.
        assertTrue(registered.await() instanceof JSONObject);
        return info.await();
    }

    /** A new account made by logging in by phone, so the number is bound to it. */
    public static UnionUserInfo phone(Context context, String tel) throws Exception {
        start(context);
        Result<Object> sent = new Result<>();
        new AccountManager().requestVerifyCode(tel, "user_login2", sent);
        sent.await();
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(tel);
        // Reads the code the server issued for this number and purpose, so no message has to be
        // received.
        userInfo.setVerifyCode(AccountEndpoints.smsCode(tel, "user_login2"));
        return login(context, userInfo, null);
    }

    private static void start(Context context) throws Exception {
        StubServer.start();
        SdkInfo.getInstance().init(context);
    }

    private static UnionUserInfo login(Context context, UserInfo userInfo, String password) {
        Result<LoginResponse> loggedIn = new Result<>();
        new AccountManager().login(context, userInfo, 1, loggedIn);
        LoginResponse response = loggedIn.await();
        UnionUserInfo info = new UnionUserInfo();
        info.setUnion_user_id(response.getUnionUserId());
        info.setUnion_user_account(response.getUnionUserAccount());
        info.setAccess_token(response.getAccessToken());
        UserManager.getInstance().setUserInfo(info);
        // Phone accounts have no password, so the response's login token is saved in its place.
        UserDao.getInstance(context).save(response.getUnionUserAccount(),
                password != null ? password : response.getLoginToken());
        return info;
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) activity.findViewById(UIManager.getID(activity, id))).setText(text);
    }

    public static void click(Activity activity, String id) {
        activity.findViewById(UIManager.getID(activity, id)).performClick();
    }

    /** Records a server answer. */
    public static final class Result<T> implements UnionCallBack<T> {
        /**
         * Volatile and written after data or failure, so a thread that sees done as true also sees
         * the value written before it.
         */
        private volatile boolean done;
        private T data;
        private String failure;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
            done = true;
        }

        /**
         * Fails the test with the server's message; on success returns data, which may be null.
         */
        public T await() {
            if (failure() != null) {
                fail(failure);
            }
            return data;
        }

        /** The failure's message; null after a success. */
        public String failure() {
            // Blocks for up to ten seconds, running the main looper, until a callback has set
            // done.
            Async.await("the server's answer", () -> done);
            return failure;
        }
    }
}
