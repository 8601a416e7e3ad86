package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device and app facts sent with requests; filled by init(Context). */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    /**
     * Fields start empty or zero, so requests made before init send "" and 0 rather than null.
     */
    private String imei = "";
    private int versionCode;
    private String versionName = "";
    private String packageName = "";
    private long packageTime;
    private Map<String, Object> extraData;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        // IMEI is not readable by apps since Android 10; the Android id stands for the device.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null; it is kept as "".
        imei = androidId == null ? "" : androidId;
        // If the package is not found, the version fields and install time keep their defaults.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            packageTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void prepareExtraData() {
        // LinkedHashMap keeps insertion order, so the JSON lists the keys in this order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", imei);
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", getSystemVersion());
        map.put("package_name", packageName);
        map.put("app_version", versionName);
        map.put("app_version_code", versionCode);
        extraData = map;
    }

    /** The extra data as a JSON object string. */
    public String getExtraData() {
        return new Gson().toJson(getExtraDatav2());
    }

    /** The extra data as a map, to nest in a request. */
    public Map<String, Object> getExtraDatav2() {
        // Built once and cached; an init() after the first read does not refresh it.
        if (extraData == null) {
            prepareExtraData();
        }
        return extraData;
    }

    public String getIMEI() {
        return imei;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** First install time, in milliseconds. */
    public long getPackageTime() {
        return packageTime;
    }
}
