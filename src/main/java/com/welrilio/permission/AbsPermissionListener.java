package com.welrilio.permission;

/** Results of one permission request: each permission granted or denied, then the end of it. */
public abstract class AbsPermissionListener {

    /**
     * Called once for each permission in the request, under that request's code.
     */
    public abstract void onGrantedPermission(int requestCode, String permission);

    public abstract void onDeniedPermission(int requestCode, String permission);

    /** Runs once per request, after the per-permission results. */
    public abstract void afterRequestProcess(int requestCode);
}
