package com.galratro.core.server.login;

import android.app.Activity;

/**
 * The login screens report themselves here; nothing reads it.
 */
public class LoginManager {

    /**
     * Empty: calling it has no effect.
     */
    public static void setActivityRedPackage(Activity activity) {
    }
}
