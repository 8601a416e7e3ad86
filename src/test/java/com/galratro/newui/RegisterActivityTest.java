/*
 * Drives the register screen end to end under Robolectric. It waits for the screen to fill in a
 * fetched account, ticks the checkbox, presses enter, confirms the dialog and answers the storage
 * permission request as granted. That one answer is then checked three ways: the login heard by
 * the listener inherited from LoginScreenTest, the account stored as the password of the "cur"
 * entry, and a non-empty image file named after the account on external storage.
 */
package com.galratro.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.galratro.core.db.UserDao;
import com.welrilio.media.util.common.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends LoginScreenTest {

    @Test
    public void registersTheFetchedAccountAfterThePermissionAnswerAndSavesItsImage() {
        PreferenceUtil.putLong(game, "permissionLimitTime", 0);
        // External storage must read as mounted, or the image checked at the end has nowhere to be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
        TextView accountTxt = screen.findViewById(id("zk_newui_account_txt"));
        // The account text arrives after setup, so reading it before this wait could give an empty
        // string.
        Async.await("the fetched account", () -> accountTxt.length() > 0);
        String account = accountTxt.getText().toString();

        click(screen, "zk_newui_checkbox_ll");
        click(screen, "zk_newui_enter_game_btn");
        ShadowDialog.getLatestDialog().findViewById(id("zk_dialog_btn_sure")).performClick();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(2019, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        awaitHeard();
        assertEquals("[login " + account + "]", heard.toString());
        assertEquals(account, UserDao.getInstance(screen).findPassword("cur"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), account + ".png").length() > 0);
    }
}
