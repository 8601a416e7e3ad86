/*
 * Holds the signed-in publisher user. ZKEventAnalysisCenter fills in the id and access token from
 * a successful login and sends both with its later requests.
 */
package com.zk.chameleon.channel;

public class ZKChannelUserInfo {

    private String userId;
    private String userAccount;
    private String accesstoken;
    private boolean vip;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
