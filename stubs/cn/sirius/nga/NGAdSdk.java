/*
 * Stand-in for the 9game (NGA) ad SDK's entry point, cn.sirius.nga.NGAdSdk, which no registry here
 * serves. init checks the app id, start needs a finished init, and the SDK is ready after both.
 * Callbacks arrive on the main thread, later, as the SDK's do.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static NGAdConfig sConfig;
    private static boolean sReady;

    public static void init(Activity activity, NGAdConfig config, Callback callback) {
        HANDLER.post(() -> {
            if (activity == null || config == null || TextUtils.isEmpty(config.getAppId())
                    || !TextUtils.isDigitsOnly(config.getAppId())) {
                callback.fail(4001, "invalid appId");
                return;
            }
            sConfig = config;
            callback.success();
        });
    }

    public static void start(Callback callback) {
        HANDLER.post(() -> {
            if (sConfig == null) {
                callback.fail(4002, "sdk not init");
                return;
            }
            sReady = true;
            callback.success();
        });
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static NGAdManager getAdManager() {
        return new NGAdManager();
    }
}
