/*
 * Checks how ZKPermissionManager drives an AbsPermissionListener registered under a key. A request
 * with an empty permission reports only afterRequestProcess with its request code, straight away.
 * A request for a real permission reports nothing until onRequestPermissionsResult, which reports
 * the denial and then afterRequestProcess. The listener writes every callback as text into one
 * list, so the order of calls can be asserted.
 */
package com.galratro.core.permission;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.welrilio.permission.AbsPermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZKPermissionManagerTest {

    @Test
    public void afterRequestProcessEndsEveryRequestAskedOrNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        ZKPermissionManager manager = ZKPermissionManager.getSingleInstance();
        manager.createPermission("init_with_imei", activity, new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {
                events.add("granted " + permission);
            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {
                events.add("denied " + permission);
            }

            @Override
            public void afterRequestProcess(int requestCode) {
                events.add("after " + requestCode);
            }
        });
        // RegisterActivity's path when nothing is to be asked
        manager.getPermission("init_with_imei").requestPermissions(2019, "");
        assertEquals(List.of("after 2019"), events);

        events.clear();
        String camera = "android.permission.CAMERA";
        manager.getPermission("init_with_imei").requestPermissions(7, camera);
        // The request for code 7 stays pending, with no callback, until its result is delivered on
        // the next line.
        assertEquals(List.of(), events);
        manager.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied " + camera, "after 7"), events);
    }
}
