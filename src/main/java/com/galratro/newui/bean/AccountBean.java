package com.galratro.newui.bean;

/**
 * Simple holder pairing an icon resource id with an account name; the name setter is seName.
 */
public class AccountBean {
    private int mIcon;
    private String mAccount;

    public AccountBean() {

    }

    public AccountBean(int mIcon, String mAccount) {
        this.mIcon = mIcon;
        this.mAccount = mAccount;
    }

    public int getmIcon() {
        return mIcon;
    }

    public String getmAccount() {
        return mAccount;
    }


    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    public void seName(String name) {
        this.mAccount = name;
    }
}
