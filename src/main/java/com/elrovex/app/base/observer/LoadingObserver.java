/*
 * An observer base class that creates a ProgressDialog only when showLoading is true. It shows the
 * dialog in onStart and dismisses it in onFinish, while subclasses still handle the result
 * callbacks. messageRes must be a string resource, because it is resolved through
 * context.getString.
 */
package com.elrovex.app.base.observer;

import android.app.ProgressDialog;
import android.content.Context;

import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;

/**
 * 请求回调：请求进行时按需显示带提示文字的加载框
 */
public abstract class LoadingObserver<T> extends BaseObserver<T> {
    /**
     * Stays null when showLoading is false, which makes onStart and onFinish do nothing.
     */
    private ProgressDialog dialog;

    public LoadingObserver(Context context, int messageRes, boolean showLoading, boolean cancelable) {
        if (showLoading) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(messageRes));
            dialog.setCancelable(cancelable);
        }
    }

    @Override
    public void onStart() {
        if (dialog != null) dialog.show();
    }

    @Override
    public void onFinish() {
        if (dialog != null) dialog.dismiss();
    }
}
