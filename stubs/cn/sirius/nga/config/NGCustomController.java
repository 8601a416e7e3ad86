/*
 * Stand-in for the 9game ad SDK's cn.sirius.nga.config.NGCustomController: the app's answers to which
 * device data the ad SDK may read. Without phone-state access there is no IMEI to give.
 */
package cn.sirius.nga.config;

import java.util.List;

public abstract class NGCustomController {

    public String getDevImei() {
        return null;
    }

    public abstract boolean isCanUseLocation();

    public abstract boolean alist();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract String getMacAddress();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseOaid();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract LocationProvider getLocation();

    public abstract List<String> getCustomAppList();

    public abstract boolean isLimitPersonalAds();

    public abstract boolean isProgrammaticRecommend();
}
