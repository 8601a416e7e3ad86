/*
 * Keeps one ZKPermission per name and hands each system permission answer to the request waiting
 * for it.
 */
package com.galratro.core.permission;

import android.app.Activity;

import com.welrilio.permission.AbsPermissionListener;

import java.util.HashMap;
import java.util.Map;

/** Permission requests by name; screens forward the system's answers to onRequestPermissionsResult. */
public class ZKPermissionManager {

    private static final ZKPermissionManager INSTANCE = new ZKPermissionManager();

    /**
     * A second createPermission with the same name replaces the earlier request, dropping any
     * answer it was waiting for.
     */
    private final Map<String, ZKPermission> mPermissions = new HashMap<>();

    public static ZKPermissionManager getSingleInstance() {
        return INSTANCE;
    }

    public synchronized void createPermission(String name, Activity activity, AbsPermissionListener listener) {
        mPermissions.put(name, new ZKPermission(activity, listener));
    }

    /** The request made by createPermission; one with no screen or listener if there is none. */
    public synchronized ZKPermission getPermission(String name) {
        ZKPermission permission = mPermissions.get(name);
        if (permission == null) {
            // The placeholder is stored, so later calls return the same object until
            // createPermission replaces it.
            permission = new ZKPermission(null, null);
            mPermissions.put(name, permission);
        }
        return permission;
    }

    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first request whose pending code matches takes the answer; HashMap order decides
        // which when two share a code, and an unmatched answer is ignored.
        for (ZKPermission permission : mPermissions.values()) {
            if (permission.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }
}
