/*
 * Stand-in for the support library's ActivityCompat (android.support.v4): the permission calls hand on
 * to the platform's own Context/Activity methods.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Both calls need API 23 here, unlike ActivityCompat, which also works on older releases.
 */
public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
