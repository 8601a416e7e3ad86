package com.galratro.core.server.login;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the entry login screen that is showing (LoginActivity or LoginNoVisitorActivity).
 */
public class LoginManager {

    private static WeakReference<Activity> sLoginActivity;

    public static void setActivityRedPackage(Activity activity) {
        sLoginActivity = new WeakReference<>(activity);
    }
}
