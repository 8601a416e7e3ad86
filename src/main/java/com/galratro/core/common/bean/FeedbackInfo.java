/*
 * Customer service contacts that UnionSDK.init builds from the feedback object of the server's
 * init answer and hands to SdkServiceInfoManager.
 */
package com.galratro.core.common.bean;

import java.util.List;

public class FeedbackInfo {

    private List<String> qq;
    private List<String> tel;
    private String wechat;
    private String time_range;

    public List<String> getQq() {
        return qq;
    }

    public List<String> getTel() {
        return tel;
    }

    public String getWechat() {
        return wechat;
    }

    public String getTime_range() {
        return time_range;
    }

}
