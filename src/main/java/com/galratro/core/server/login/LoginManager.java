package com.galratro.core.server.login;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the login screen that is showing, so that a finished login can close it.
 */
public class LoginManager {

    private static WeakReference<Activity> sLoginActivity;

    public static void setActivityRedPackage(Activity activity) {
        sLoginActivity = new WeakReference<>(activity);
    }

    public static Activity getLoginActivity() {
        return sLoginActivity == null ? null : sLoginActivity.get();
    }
}
