// Replacement for the unserved wanandroid base library (com.github.StormWyrm.wanandroid.base), written from its callers.
package com.github.StormWyrm.wanandroid.base.net;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Replacement for the unserved wanandroid base library: runs a request off the main thread,
 * unwraps the server's envelope and hands the data, or the error, to the observer on the main
 * thread; the request stops when the owner (if it has a lifecycle) is destroyed.
 */
public class RequestManager {
    private static final Gson GSON = new Gson();

    public static <T> void execute(Object owner, Observable<BaseResponse> observable, BaseObserver<T> observer) {
        Type type = observer.dataType();
        observer.onStart();
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    if (response.code != BaseResponse.SUCCESS) {
                        throw new ResponseException(response.msg);
                    }
                    return new Object[]{read(response.data, type)};
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    observer.onFinish();
                    @SuppressWarnings("unchecked") T t = (T) data[0];
                    observer.onSuccess(t);
                }, e -> {
                    observer.onFinish();
                    observer.onError(e instanceof ResponseException ? (ResponseException) e
                            : new ResponseException("网络请求失败: " + e.getMessage()));
                });
        if (owner instanceof LifecycleOwner) {
            ((LifecycleOwner) owner).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose();
            });
        }
    }

    private static Object read(JsonElement data, Type type) {
        if (type == String.class) {
            return data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return GSON.fromJson(data, type);
    }
}
