// Replacement for the unserved wanandroid base library (com.github.StormWyrm.wanandroid.base), written from its callers.
package com.github.StormWyrm.wanandroid.base.net.observer;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Replacement for the unserved wanandroid base library: shows a loading dialog while the request
 * runs.
 */
public abstract class PlayLoadingObserver<T> extends BaseObserver<T> {
    private final ProgressDialog dialog;

    public PlayLoadingObserver(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    @Override
    public void onStart() {
        dialog.show();
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
