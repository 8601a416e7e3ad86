/*
 * Checks BindPhoneRecordUtil's two rules for asking the player to bind a phone. The first rule
 * depends on install time: the test writes firstInstallTime on the package info and re-initialises
 * DeviceInfo to read it. The second rule counts asks after a payment in the sp_user_data_record
 * preferences, which the test edits directly.
 */
package com.galratro.newui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.galratro.core.common.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneRecordUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Asks twice as if the app had been installed hoursAgo hours ago. */
    private void askTwiceInstalled(long hoursAgo, List<Boolean> answers) throws Exception {
        // Moves the install time back, so 25 hours gives the current time minus 90,000,000 ms;
        // DeviceInfo is then re-initialised to pick up the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - hoursAgo * 3600_000L;
        DeviceInfo.getInstance().init(app);
        answers.add(BindPhoneRecordUtil.isShouldShowBindPhone(app));
        answers.add(BindPhoneRecordUtil.isShouldShowBindPhone(app));
    }

    @Test
    public void bindPhoneIsAskedOnceADayFromTheDayAfterInstall() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        askTwiceInstalled(1, answers);
        askTwiceInstalled(25, answers);
        askTwiceInstalled(49, answers);
        // Within the first hour nothing is asked. At 25 and at 49 hours the first ask returns true
        // and a repeat on the same day returns false.
        assertEquals("[false, false, true, false, true, false]", answers.toString());
    }

    @Test
    public void afterAPayBindPhoneIsAskedOnceADayAndOnTwoDaysAtMost() {
        List<Boolean> answers = new ArrayList<>();
        answers.add(BindPhoneRecordUtil.isPayAndInvokeBindPhone(app));
        answers.add(BindPhoneRecordUtil.isPayAndInvokeBindPhone(app));
        // Clears the record and writes a count of 3 under the pay key, so the third answer shows
        // that count alone is enough to refuse.
        app.getSharedPreferences("sp_user_data_record", Context.MODE_PRIVATE).edit().clear()
                .putInt("should_bind_phone_isPayAndInvokeBindPhone", 3).commit();
        answers.add(BindPhoneRecordUtil.isPayAndInvokeBindPhone(app));
        assertEquals("[true, false, false]", answers.toString());
    }
}
