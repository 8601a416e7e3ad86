/*
 * Decides whether to prompt the user to bind a phone number, and records in the
 * SP_USER_DATA_RECORD preferences which prompts were already given. isShouldShowBindPhone counts
 * whole days since the package time that DeviceInfo reports and allows one prompt per day index
 * from the first full day on. isPayAndInvokeBindPhone keys its flag on today's calendar date and
 * stops after two prompts in all. Both methods read a flag and then clear it, so each key answers
 * true once and later calls for it return false.
 */
package com.galratro.newui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.utils.LogUtil;

import java.util.Calendar;
import java.util.Locale;

public class BindPhoneRecordUtil {

    private static final String SHOULD_BIND_PHONE = "should_bind_phone";
    private static final String FIRST_INSTALL_TIME = "first_install_time";
    private static final String LAST_INSTALL_VERSION = "last_install_version";
    private static final String FIRST_INSTALL_VERSION = "first_install_version";
    private static final String INSTALL_AND_UPGRADE_ENTER_TIME = "install_and_upgrade_enter_time";
    /**
     * Name of the preferences file that both public methods read and write; every flag and counter
     * below is stored in it.
     */
    private static final String SP_USER_DATA_RECORD = "sp_user_data_record";
    private static int sLastInstallVersion = 0;
    private static long sFirstInstallTime = 0L;
    private static long sFirstEnterTime = 0L;
    private static boolean sRefresh = false;

    /**
     * 初始化安装时长
     */
    private static int getInstallTime() {
        // Elapsed time since the package time is taken as milliseconds; a package time later than
        // now gives a negative count.
        long installedMillis = System.currentTimeMillis() - DeviceInfo.getInstance().getPackageTime();
        return convertMillis2Hour(installedMillis);
    }


    /**
     * 按首次安装时间开始算每天是否显示绑定手机号
     */
    public static Boolean isShouldShowBindPhone(Context context) {
        int hour = getInstallTime();
        LogUtil.d("已经安装：" + hour + "小时");
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // The day index is the whole hours divided by 24, truncated: 23 hours gives day 0, while
        // 50 hours gives day 2 and the per-day key should_bind_phone2.
        switch (hour / 24) {
            case 0://安装当天
                // On day 0 the flag is only read, defaulting to false, and is never cleared here,
                // so the answer stays the same all that day.
                return sp.getBoolean(SHOULD_BIND_PHONE, false);
            default://安装第二天开始
                Boolean shouldShow = sp.getBoolean(SHOULD_BIND_PHONE + hour / 24, true);
                LogUtil.d("isShouldShowBindPhone:", hour / 24 + "");
                // Cleared right after it is read, so the first call for a day index returns true
                // and every later call for that index returns false.
                sp.edit().putBoolean(SHOULD_BIND_PHONE + hour / 24, false).apply();
                return shouldShow;
        }
    }

    /**
     * 支付弹 设备绑定 算每天是否显示绑定手机号
     */
    public static Boolean isPayAndInvokeBindPhone(Context context) {
        //设备绑定
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); // 获取当前年份
        int month = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号
        StringBuilder date = new StringBuilder();
        // Month and day in two digits, so that e.g. January 11 and November 1 differ.
        date.append(String.format(Locale.ROOT, "%d%02d%02d", year, month, day));
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Counts prompts and starts at 1, so at most two days ever prompt: the first call on day
        // one moves 1 to 2 and returns true, a second call that day finds the date flag false, the
        // next day moves 2 to 3 and returns true, and from then on the method returns false
        // without touching the date flags.
        int promptNumber = sp.getInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone", 1);
        Boolean shouldShow = sp.getBoolean(SHOULD_BIND_PHONE + date.toString(), true);
        if (promptNumber < 3) {
            sp.edit().putBoolean(SHOULD_BIND_PHONE + date.toString(), false).apply();
            if (shouldShow) {
                promptNumber++;
                sp.edit().putInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone",promptNumber).apply();
            }
            return shouldShow;
        }
        return false;
    }



    /**
     * 毫秒转小时
     */
    private static int convertMillis2Hour(long millis) {
        // Truncates to whole hours: 7,199,999 ms gives 1.
        long hour = millis / 3600000;
        LogUtil.d("convertMillis2Hour:" + millis);
        return (int) hour;
    }


}
