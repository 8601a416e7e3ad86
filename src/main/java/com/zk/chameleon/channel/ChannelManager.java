/*
 * Keeps one lazily created ChannelManager, guarded by the class lock, and builds a channel
 * implementation by reflection from a class name.
 */
package com.zk.chameleon.channel;

import com.galratro.core.utils.LogUtil;

public class ChannelManager {

    private static ChannelManager instance;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * Creates the channel class named by the app's meta-data (ZKChannelSdkInfo.getChannelProject).
     * An unknown name gives null.
     */
    public ChannelAPI loadChannelAPI(String className) {
        LogUtil.d("ChannelManager", "loadChannelAPI:" + className);
        try {
            // Needs a public no-argument constructor. A missing class, a failed constructor or a
            // class that is not a ChannelAPI is logged and yields null.
            return (ChannelAPI) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtil.d("ChannelManager", "channel not found:" + e);
            return null;
        }
    }
}
