/*
 * Keeps the signed-in player in one shared instance: setUserInfo replaces it, and getUserInfo
 * returns the last value set, or null before any has been set.
 */
package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UnionUserInfo;

/**
 * The player signed in now, or null.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private UnionUserInfo userInfo;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
