/*
 * Stand-in for the 9game ad SDK's cn.sirius.nga.config.NGAdConfig: the app id the SDK is started with
 * and the app's controller of the device data the SDK may read.
 */
package cn.sirius.nga.config;

public class NGAdConfig {

    private final String mAppId;
    private final NGCustomController mCustomController;

    private NGAdConfig(String appId, NGCustomController customController) {
        mAppId = appId;
        mCustomController = customController;
    }

    public String getAppId() {
        return mAppId;
    }

    public NGCustomController getCustomController() {
        return mCustomController;
    }

    public static class Builder {
        private String mAppId;
        private NGCustomController mCustomController;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setCustomController(NGCustomController customController) {
            mCustomController = customController;
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(mAppId, mCustomController);
        }
    }
}
