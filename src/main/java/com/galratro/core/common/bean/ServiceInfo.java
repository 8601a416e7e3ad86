package com.galratro.core.common.bean;

import android.content.Context;

import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Public request parameters and their signature. The signature is the MD5 of the parameters
 * sorted by key as "k1=v1&k2=v2..." followed directly by the app key (meta-data ZK_APPKEY); a
 * nested map is written as JSON with its keys sorted, and a null parameter, which is not sent, is left out.
 */
public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        SdkInfo sdkInfo = SdkInfo.getInstance();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // The order of entries here does not matter, because getSign sorts the keys itself.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", sdkInfo.getAppId());
        params.put("ad_id", sdkInfo.getUnionChannel());
        params.put("sdk_version", sdkInfo.getSdkVersion());
        // The empty-string concatenation turns the version code into text.
        params.put("app_version", deviceInfo.getVersionCode() + "");
        params.put("os", "1");
        params.put("clientid", deviceInfo.getIMEI());
        // This is in seconds. For example, 1234567890123 ms gives "1234567890".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /** The public parameters plus the package name. */
    public static Map<String, Object> getServerPublicParamsV2(Context context) {
        Map<String, Object> params = getServerPublicParams();
        params.put("package_name", context.getPackageName());
        return params;
    }

    public static String getSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : MapUtil.sortMapByKey(params).entrySet()) {
            if (entry.getValue() == null) {
                continue; // not sent: HttpUtil's JSON leaves nulls out
            }
            // The separator goes only between pairs that are present. For example, {b=2, a=1,
            // c=null} with key K signs "a=1&b=2K".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(valueOf(entry.getValue()));
        }
        // The key is appended with no separator.
        sb.append(SdkInfo.getInstance().getAppKey());
        return EncryptUtil.md5(sb.toString());
    }

    /** The signature over all parameters, nested maps included. */
    public static String getAllSign(Map<String, Object> params) {
        return getSign(params);
    }

    /** A copy of params with "sign" added. */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        // Works on a copy, so the caller's map is left unchanged.
        Map<String, Object> signed = new HashMap<>(params);
        // The signature covers params as given. If params already holds "sign", that value is
        // signed and then overwritten.
        signed.put("sign", getSign(params));
        return signed;
    }

    public static Map<String, Object> putSignV2(Map<String, Object> params) {
        return putSign(params);
    }

    @SuppressWarnings("unchecked")
    private static String valueOf(Object value) {
        if (value instanceof Map) {
            // Only this level of keys is sorted. A TreeMap throws on a null key.
            return new Gson().toJson(new TreeMap<>((Map<String, Object>) value));
        }
        return String.valueOf(value);
    }
}
