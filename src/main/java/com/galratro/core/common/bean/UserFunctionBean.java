/*
 * One gift entry of UiFunctionBean with a title, icon and url; it has getters only, no setters.
 */
package com.galratro.core.common.bean;

public class UserFunctionBean {

    private String title;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

}
