/*
 * Holds an account string and a name string in public fields, with no checks.
 */
package com.galratro.shellsdk.h5;

public class UserInfo {

    public String account;
    public String name;
}
