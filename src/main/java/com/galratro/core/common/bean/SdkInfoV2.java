package com.galratro.core.common.bean;

/** Switches the server sends at init. */
public class SdkInfoV2 {

    /**
     * disableFunc is null until setDisableFunc is called.
     */
    private static final SdkInfoV2 INSTANCE = new SdkInfoV2();

    /** "1" hides the visitor (quick) login. */
    private String disableFunc;

    public static SdkInfoV2 getInstance() {
        return INSTANCE;
    }

    public String getDisableFunc() {
        return disableFunc;
    }

    public void setDisableFunc(String disableFunc) {
        this.disableFunc = disableFunc;
    }
}
