/*
 * Base class for the login screen tests. Before each test it starts the StubServer, makes a plain
 * Activity act as the game, and calls UnionSDK init and login on it. The callback passed to both
 * records each report as text in heard. Helpers find views by resource name through UIManager,
 * click them, type into them and read them, and return the latest toast and the next started
 * intent.
 */
package com.galratro.newui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.login.LoginResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import testsupport.Async;

/** The game has called UnionSDK.init and login, so the screens report to the SDK's sLoginInnerCallback. */
public abstract class LoginScreenTest {

    protected Activity game;
    protected final List<String> heard = new ArrayList<>();
    /**
     * A null response is recorded as "init", a login as "login" plus the account, and a failure as
     * "failed:" plus the message.
     */
    protected final UnionCallBack<LoginResponse> record = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse response) {
            heard.add(response == null ? "init" : "login " + response.getUnionUserAccount());
        }

        @Override
        public void onFailure(String msg) {
            heard.add("failed: " + msg);
        }
    };

    @Before
    public void gameCallsInitAndLogin() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().init(game, record);
        // Init's report is awaited and then cleared, so every test starts with heard empty.
        awaitHeard();
        heard.clear();
        UnionSDK.getInstance().login(game, record);
        // Taking the login screen's intent off game's queue leaves only the intents that a test
        // itself causes.
        shadowOf(game).getNextStartedActivity();
    }

    protected static int id(String name) {
        return UIManager.getID(RuntimeEnvironment.getApplication(), name);
    }

    protected static void click(Activity screen, String id) {
        click(screen.getWindow().getDecorView(), id);
    }

    protected static void click(View root, String id) {
        root.findViewById(id(id)).performClick();
    }

    protected static void type(Activity screen, String id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, String id, String text) {
        ((TextView) root.findViewById(id(id))).setText(text);
    }

    protected static String text(View root, String id) {
        return ((TextView) root.findViewById(id(id))).getText().toString();
    }

    protected static String toast() {
        // Toasts are posted to the main looper, so it is idled before the latest text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    protected void awaitHeard() {
        // Returns once at least one report has arrived; tests that expect more wait on the list's
        // size themselves.
        Async.await("the login callback", () -> !heard.isEmpty());
    }
}
