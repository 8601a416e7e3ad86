/*
 * Read-only holder for a show_platform_score int and a list of UserFunctionBean gift entries; it
 * has no setters.
 */
package com.galratro.core.common.bean;

import java.util.List;

public class UiFunctionBean {

    private int show_platform_score;
    private List<UserFunctionBean> gift;

    public int getShow_platform_score() {
        return show_platform_score;
    }

    public List<UserFunctionBean> getGift() {
        return gift;
    }

}
