package com.galratro.newui.bean;

/**
 * Simple holder pairing an icon resource id with an account name.
 */
public class AccountBean {
    private int mIcon;
    private String mAccount;

    public AccountBean() {

    }

    public AccountBean(int icon, String account) {
        this.mIcon = icon;
        this.mAccount = account;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getAccount() {
        return mAccount;
    }


    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public void setName(String name) {
        this.mAccount = name;
    }
}
