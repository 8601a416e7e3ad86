/*
 * Stand-in for the 9game ad SDK's cn.sirius.nga.config.AdPlacement: an ad slot (code id, orientation).
 */
package cn.sirius.nga.config;

public class AdPlacement {

    private final String mCodeId;
    private final int mOrientation;

    private AdPlacement(Builder builder) {
        mCodeId = builder.mCodeId;
        mOrientation = builder.mOrientation;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public static class Builder {
        private String mCodeId;
        private int mOrientation;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(this);
        }
    }
}
