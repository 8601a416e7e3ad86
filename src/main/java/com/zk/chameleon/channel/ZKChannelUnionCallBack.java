/*
 * Generic result callback: a typed value on success, or a code and message on failure.
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {

    void onSuccess(T result);

    void onFailure(int code, String msg);
}
