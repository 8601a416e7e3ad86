package com.galratro.core.common.bean;

/** Addresses the server sends at init. */
public class InitInfoBean {

    private static final InitInfoBean INSTANCE = new InitInfoBean();

    /** Customer service page. */
    private String h5kf_url;

    public static InitInfoBean getInstance() {
        return INSTANCE;
    }

    public String getH5kf_url() {
        return h5kf_url;
    }

    public void setH5kf_url(String h5kf_url) {
        this.h5kf_url = h5kf_url;
    }
}
