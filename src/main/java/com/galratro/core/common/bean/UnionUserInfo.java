/*
 * Holds a union account's user id, account name, access token and VIP flag, and implements
 * Serializable so it can be written with Java serialization.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

public class UnionUserInfo implements Serializable {

    /**
     * Pinned at 1 so the serialized form's version does not change with the class's members.
     */
    private static final long serialVersionUID = 1L;

    private String union_user_id;
    private String union_user_account;
    private String access_token;
    /**
     * Defaults to false until setVip is called.
     */
    private boolean vip;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

}
