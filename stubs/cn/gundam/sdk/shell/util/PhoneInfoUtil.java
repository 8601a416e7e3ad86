/*
 * Stand-in for the 9game channel SDK's cn.gundam.sdk.shell.util.PhoneInfoUtil: device ids read from the
 * running application. Android has given apps no real MAC address since 6.0, only this fixed one.
 */
package cn.gundam.sdk.shell.util;

import android.app.ActivityThread;
import android.app.Application;
import android.provider.Settings;

public class PhoneInfoUtil {

    public static String getAndroidId() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMAC() {
        return "02:00:00:00:00:00";
    }
}
