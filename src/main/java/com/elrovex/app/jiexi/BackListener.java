/*
 * Callbacks for JieXiUtils.parse, all run on the main thread. onSuccess's index is the position in
 * the parse list that produced the url, or from for a direct media link.
 */
package com.elrovex.app.jiexi;

/**
 * 解析回调：进度、解析出的地址（及所用解析地址的序号）或失败
 */
public interface BackListener {
    void onSuccess(String url, int curParseIndex);

    void onError();

    void onProgressUpdate(String msg);
}
