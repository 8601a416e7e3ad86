/*
 * Loads the SDK's settings once from the app manifest and serves them process-wide through one
 * eagerly created instance. init must run first: until then every getter but getSdkVersion returns
 * null, and getMetaData(String) passes a null context on to the static lookup.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's SDK settings, read from the app's manifest meta-data by init(Context):
 * ZK_APPID, ZK_APPKEY (signing key), ZK_UNION_CHANNEL (ad/union channel id), ZK_CHANNEL_APPID,
 * ZK_AGENT_APPID and ZK_MEDIA_NAME (the media the SDK reports to).
 */
public class SdkInfo {

    /**
     * Fixed, not read from the manifest; getSdkVersion returns it and ServiceInfo sends it as
     * sdk_version.
     */
    public static final String SDK_VERSION = "2.0";

    private static final SdkInfo INSTANCE = new SdkInfo();

    private Context mContext;
    private String appId;
    private String appKey;
    private String unionChannel;
    private String channelAppId;
    private String agentAppId;
    private String mMediaName;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton holds on to no activity passed in by the
        // caller.
        mContext = context.getApplicationContext();
        appId = getMetaData("ZK_APPID");
        appKey = getMetaData("ZK_APPKEY");
        unionChannel = getMetaData("ZK_UNION_CHANNEL");
        channelAppId = getMetaData("ZK_CHANNEL_APPID");
        agentAppId = getMetaData("ZK_AGENT_APPID");
        mMediaName = getMetaData("ZK_MEDIA_NAME");
    }

    /** The meta-data value as text (numbers included); null when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed; without the flag info.metaData is left null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Numeric meta-data comes back as a boxed number, so an integer 1001 is returned as
            // the text "1001".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reads from the context given to init. */
    public String getMetaData(String key) {
        return getMetaData(mContext, key);
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, turned into a String here.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public String getAgentAppId() {
        return agentAppId;
    }

    public String getMediaName() {
        return mMediaName;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
