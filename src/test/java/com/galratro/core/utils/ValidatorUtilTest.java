/*
 * Checks the ValidatorUtil rules for phone numbers, SMS codes and ID card numbers, plus phone
 * masking. It also checks the UiUtil wrappers, which return false and show a toast naming the
 * problem. The main looper is idled before each toast is read so that the posted toast has been
 * shown.
 */
package com.galratro.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidatorUtilTest {

    @Test
    public void phoneSmsCodeAndIdCardRules() {
        assertTrue(ValidatorUtil.validatePhoneNum("13812345678"));
        // Same length, but a second digit of 2 is refused; the next line refuses a number of ten
        // digits.
        assertFalse(ValidatorUtil.validatePhoneNum("12812345678"));
        assertFalse(ValidatorUtil.validatePhoneNum("1381234567"));
        assertTrue(ValidatorUtil.validateSMSCode("0420"));
        assertFalse(ValidatorUtil.validateSMSCode("12a4"));
        assertTrue(ValidatorUtil.isIDCard("11010519491231002X"));
        assertTrue(ValidatorUtil.isIDCard("11010519491231002x"));
        // Changing the last character from X to 1 makes the number fail.
        assertFalse(ValidatorUtil.isIDCard("110105194912310021"));
        assertFalse(ValidatorUtil.isIDCard("440304199013011233"));
        // Keeps the first three and last four digits and puts four asterisks in between.
        assertEquals("138****5678", ValidatorUtil.ellipsesTel("13812345678"));
    }

    @Test
    public void uiValidatorsToastWhatIsWrong() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(UiUtil.validateTel(context, "1381234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A six-character password still fails because it contains a space.
        assertFalse(UiUtil.validateInput(context, "player1", "12 456"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码长度为6-20位，不能含空格", ShadowToast.getTextOfLatestToast());
        assertTrue(UiUtil.validatePassword(context, "abc123"));
        assertTrue(UiUtil.validateSmsCode(context, "123456"));
    }
}
