/*
 * Each getter reads one key from the app's meta-data through SdkInfo.getMetaData. The keys give
 * the channel class name that ChannelManager loads and the agent game, channel and package ids.
 */
package com.zk.chameleon.channel;

import android.content.Context;

import com.galratro.core.common.bean.SdkInfo;

/**
 * The channel settings of the app, from its manifest meta-data.
 */
public class ZKChannelSdkInfo {

    public static String getChannelProject(Context context) {
        return SdkInfo.getMetaData(context, "ZK_CHANNEL_PROJECT");
    }

    public static String getAgentGameID(Context context) {
        return SdkInfo.getMetaData(context, "ZK_AGENT_GAME_ID");
    }

    public static String getAgentChannelID(Context context) {
        return SdkInfo.getMetaData(context, "ZK_AGENT_CHANNEL_ID");
    }

    public static String getAgentPackageID(Context context) {
        return SdkInfo.getMetaData(context, "ZK_AGENT_PACKAGE_ID");
    }
}
