/*
 * Stand-in for the 9game ad SDK's cn.sirius.nga.config.AdPlacement: an ad slot by its code id; the
 * orientation is taken and not kept, as nothing here reads it.
 */
package cn.sirius.nga.config;

public class AdPlacement {

    private final String mCodeId;

    private AdPlacement(Builder builder) {
        mCodeId = builder.mCodeId;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public static class Builder {
        private String mCodeId;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(this);
        }
    }
}
