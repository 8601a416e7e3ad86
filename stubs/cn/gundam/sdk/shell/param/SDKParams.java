/*
 * Stand-in for the 9game (UC) channel SDK's cn.gundam.sdk.shell.param.SDKParams: named call parameters.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
