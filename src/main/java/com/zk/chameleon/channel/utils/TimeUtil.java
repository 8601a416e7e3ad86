package com.zk.chameleon.channel.utils;

public class TimeUtil {

    /** Seconds since the epoch, as the servers take their "time" parameter. */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
