package com.galratro.core.interfaces;

public interface UnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(String msg);
}
