/*
 * When run, moves NewPlayActivity on to its next line, here on the UI thread.
 */
package com.elrovex.app.ui.play

class JiexiSuccessRunnable(private val listener: JiexiResultListener) : Runnable {
    override fun run() {
        // 直接进入下一条线路
        listener.playActivity.chengeNextLine()
    }
}
