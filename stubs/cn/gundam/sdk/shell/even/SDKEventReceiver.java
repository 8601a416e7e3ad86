/*
 * Stand-in for the 9game (UC) channel SDK's cn.gundam.sdk.shell.even.SDKEventReceiver: the app
 * subclasses it with @Subscribe methods, and UCGameSdk delivers its results to them.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
