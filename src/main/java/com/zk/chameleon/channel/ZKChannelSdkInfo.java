package com.zk.chameleon.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel settings of the app, from its manifest meta-data.
 */
public class ZKChannelSdkInfo {

    public static String getChannelProject(Context context) {
        return getMetaData(context, "ZK_CHANNEL_PROJECT");
    }

    public static String getAgentGameID(Context context) {
        return getMetaData(context, "ZK_AGENT_GAME_ID");
    }

    public static String getAgentChannelID(Context context) {
        return getMetaData(context, "ZK_AGENT_CHANNEL_ID");
    }

    public static String getAgentPackageID(Context context) {
        return getMetaData(context, "ZK_AGENT_PACKAGE_ID");
    }

    /**
     * Numeric values come as numbers from the manifest, so each value is read as an object.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
