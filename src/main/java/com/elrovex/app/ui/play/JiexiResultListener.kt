/*
 * Turns the result of resolving a play address into player actions on NewPlayActivity. When a
 * non-empty URL arrives and nothing is playing, onSuccess stores it and then shows the watch-ad
 * prompt or plays at once. An empty URL moves to the next line on the UI thread through
 * JiexiSuccessRunnable. onError moves on to the next play source if there is one, and
 * onProgressUpdate passes status text to the controller.
 */
package com.elrovex.app.ui.play

import android.util.Log
import android.widget.Toast
import com.elrovex.app.jiexi.BackListener

class JiexiResultListener(val playActivity:NewPlayActivity) : BackListener {
    override fun onSuccess(url: String?,curParseIndex:Int) {

        if (playActivity.hasPreRollAd) {
            Log.d(playActivity.TAG, "====ParseonFail  \n url=" + url)
        } else {
            Log.d(playActivity.TAG, "====ParseonSuccess  \n url=" + url)
        }
        // The index is stored before any branch runs, so it is set even when the URL is empty.
        playActivity.curFailIndex = curParseIndex
        // ✅ 处理解析成功且有视频地址的情况
        if (!url.isNullOrEmpty()) {
            if (!playActivity.isPlay) {
                Log.d(playActivity.TAG, "====ParseonSuccess  play（） url=$url")
                playActivity.setCurPlayUrl(url)

                // 💡 获取当前时间
                val currentTime = System.currentTimeMillis()

                // 💡 检查是否应显示广告
                val shouldShowAd = playActivity.shouldShowAdPrompt(currentTime)

                // If an ad is due but its view is already showing, neither branch runs and the URL
                // is only stored.
                if (shouldShowAd && !playActivity.isShowAdView()) {
                    Log.d("WatchAd", "解析成功，显示广告按钮")

                    // 显示广告拦截层
                    playActivity.showWatchAdPrompt()

                } else if (!shouldShowAd) {
                    Log.d("WatchAd", "解析成功，直接播放视频")

                    // 播放视频
                    playActivity.play(url)
                }
            }

        } else {

            // ✅ 如果解析成功但未返回视频地址，切换到下一条线路
            playActivity.runOnUiThread(JiexiSuccessRunnable(this))
        }
    }

    override fun onError() {
        Log.e("解析错误", "1111111111111111")
        playActivity.controller.updateJiexiProgess("获取资源失败,请换来源或者联系客服解决！")
        playActivity.controller.showPlayErrorView()
        // With 3 sources and playSourceIndex 2, 3 > 2, so there is no next source and it stops
        // with a toast.
        if (playActivity.playSourceIndex + 1 > playActivity.playFormList.size - 1) {//如果是最后一个
            Toast.makeText(playActivity, "没有其他播放源了.", Toast.LENGTH_SHORT).show()
            return
        }
        var playFromBean = playActivity.playFormList[(playActivity.playSourceIndex + 1)]

        playActivity.changePlaySource(playFromBean)
    }

    override fun onProgressUpdate(msg: String?) {
        playActivity.controller.updateJiexiProgess(msg)
    }
}
