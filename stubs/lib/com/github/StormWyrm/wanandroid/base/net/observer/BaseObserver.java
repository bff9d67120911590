// Replacement for the unserved wanandroid base library (com.github.StormWyrm.wanandroid.base), written from its callers.
package com.github.StormWyrm.wanandroid.base.net.observer;

import com.github.StormWyrm.wanandroid.base.exception.ResponseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Replacement for the unserved wanandroid base library: receives one request's result on the main
 * thread, as the type its subclass names.
 */
public abstract class BaseObserver<T> {

    public abstract void onSuccess(T data);

    public abstract void onError(ResponseException e);

    /** Before the request is sent. */
    public void onStart() {
    }

    /** After the result, before onSuccess or onError. */
    public void onFinish() {
    }

    /** The T that the subclass declares: the server's data is read as this type. */
    public Type dataType() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
