/*
 * Stand-in for the 9game ad SDK's cn.sirius.nga.config.NGAdConfig: the app id the SDK is started with.
 */
package cn.sirius.nga.config;

public class NGAdConfig {

    private final String mAppId;

    private NGAdConfig(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public static class Builder {
        private String mAppId;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(mAppId);
        }
    }
}
