/*
 * Carries one user's account name, password and new password, phone number, verification code,
 * tokens, uid and union event, each field with a plain getter and setter.
 * UserDao.findAllByTimeOrder fills only userAccount and password from the saved rows, leaving
 * every other field null.
 */
package com.galratro.core.common.bean;

public class UserInfo {

    private String userAccount;
    /**
     * In rows from UserDao this holds the saved password column; for the "cur" entry that column
     * holds an account name, but findAllByTimeOrder excludes that entry.
     */
    private String password;
    private String newPassword;
    private String telNum;
    private String verifyCode;
    /**
     * token and loginToken are separate fields; nothing here copies one into the other.
     */
    private String token;
    private String uid;
    private String unionEvent;
    private String loginToken;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionEvent() {
        return unionEvent;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

}
