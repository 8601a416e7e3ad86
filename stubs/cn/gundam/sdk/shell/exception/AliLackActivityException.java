/*
 * Stand-in for the 9game (UC) channel SDK's exception for a call made without an Activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String msg) {
        super(msg);
    }
}
