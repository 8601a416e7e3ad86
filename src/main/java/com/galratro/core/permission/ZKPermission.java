package com.galratro.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.galratro.core.utils.UiUtil;
import com.welrilio.permission.AbsPermissionListener;

import java.util.ArrayList;
import java.util.List;

/** One named permission request of ZKPermissionManager, bound to an activity and a listener. */
public class ZKPermission {

    private final Activity mActivity;
    private final AbsPermissionListener mListener;
    /**
     * -1 means no request is waiting, so -1 must not be used as a request code.
     */
    private int mPendingCode = -1;

    ZKPermission(Activity activity, AbsPermissionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /** Granted, or a system older than runtime permissions; false with no screen to ask on. */
    public boolean checkPermissionCompatible(String permission) {
        // Below Android 6.0, permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // With no bound screen, falls back to the global activity.
        Context context = mActivity != null ? mActivity : UiUtil.getGlobalActivity();
        return context != null
                && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports granted ones at once and asks the system for the rest; empty names are skipped.
     * afterRequestProcess follows straight away when nothing is left to ask, else on the answer.
     */
    public void requestPermissions(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            if (checkPermissionCompatible(permission)) {
                mListener.onGrantedPermission(requestCode, permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mListener.afterRequestProcess(requestCode);
            return;
        }
        // Remembered so that only the answer with this code is taken. A second request before the
        // answer replaces it.
        mPendingCode = requestCode;
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), requestCode);
    }

    /** The system's answer; true when it belonged to this request. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPendingCode) {
            return false;
        }
        // Cleared before reporting, so a repeated answer with the same code is ignored.
        mPendingCode = -1;
        // permissions and grantResults line up by index. An empty answer reports nothing but still
        // ends the request.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mListener.onGrantedPermission(requestCode, permissions[i]);
            } else {
                mListener.onDeniedPermission(requestCode, permissions[i]);
            }
        }
        mListener.afterRequestProcess(requestCode);
        return true;
    }
}
