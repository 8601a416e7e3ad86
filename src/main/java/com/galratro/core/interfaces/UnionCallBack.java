/*
 * Typed success or failure-message callback; ServerApi calls either on the main thread.
 */
package com.galratro.core.interfaces;

public interface UnionCallBack<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
