package com.welrilio.library.imgsel.config;

import java.io.Serializable;

/**
 * Options of the image list: the status bar colour. The list is single choice and keeps no
 * earlier choice, so multiSelect and rememberSelected take no effect.
 */
public class ISListConfig implements Serializable {
    /**
     * Travels in the intent as a Serializable. Zero, the default when never set, is a fully
     * transparent colour.
     */
    public int statusBarColor;

    public static class Builder {
        private int statusBarColor;

        /**
         * Kept so callers can chain; the value is ignored.
         */
        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public ISListConfig build() {
            ISListConfig config = new ISListConfig();
            config.statusBarColor = statusBarColor;
            return config;
        }
    }
}
