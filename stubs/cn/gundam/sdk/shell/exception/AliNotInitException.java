/*
 * Stand-in for the 9game (UC) channel SDK's exception for a call made before the SDK finished init.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String msg) {
        super(msg);
    }
}
