/*
 * Stand-in for the 9game (UC) channel SDK's cn.gundam.sdk.shell.open.UCOrientation.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
