/*
 * Applies a loaded video detail to the play activity inside activity.apply, so bare names are its
 * fields and methods. It resets parse counters and takes the source, episode and resume progress
 * from the floating window, saved play info or the score store. It then shows a no-address dialog
 * or chooses between the watch-ad prompt and direct playback. A failed request finishes the
 * activity.
 */
package com.elrovex.app.ui.play

import android.content.Context
import android.util.Log

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.observer.PlayLoadingObserver
import com.elrovex.app.R
import com.elrovex.app.bean.VodBean
import com.elrovex.app.pip.PIPManager
import com.elrovex.app.ui.widget.HitDialog
import com.elrovex.app.utils.MMkvUtils

/**
 *
 * @description 视频详情请求回调 - 处理视频详情加载成功/失败
 *
 */
class VideoDetailObserver(
    val activity: NewPlayActivity,
    context: Context
) : PlayLoadingObserver<VodBean>(context) {

    override fun onSuccess(data: VodBean) {
        activity.apply {
            mVodBean = data
            curParseIndex = 0
            curFailIndex = -1
            // Stored score values act as the default indices; the branches below may override
            // them.
            playScoreInfo = MMkvUtils.Builds().loadPlayScore("")
            urlIndex = playScoreInfo?.urlIndex ?: 0
            playSourceIndex = playScoreInfo?.playSourceIndex ?: 0
            val playInfo: VodBean.PlayInfoBean? = data.getPlayInfo()
            pipManager = PIPManager.getInstance()
            // mIsShowing must be non-null here, or !! throws. When true, the indices and progress
            // come from the floating window's pipMsg, ahead of saved play info.
            if (mIsShowing!!) {
                urlIndex = pipManager?.pipMsg?.urlIndex ?: 0
                playSourceIndex = pipManager?.pipMsg?.playSourceIndex ?: 0
                videoNetProgress = pipManager?.pipMsg?.curPregress ?: 0L
                curProgressHistory = videoNetProgress
            } else if (playInfo != null) {
                playSourceIndex = playInfo.getPlaySourceIndex()
                urlIndex = playInfo.getUrlIndex()
                videoNetProgress = playInfo.getCurProgress()
                curProgressHistory = videoNetProgress
            }
            playFormList = data.vod_play_list ?: emptyList()
            // A saved source index past the end falls back to 0; with 2 sources, index 2 resets to
            // 0.
            if (playSourceIndex + 1 > playFormList.size) {
                playSourceIndex = 0
            }
            // A missing list, an empty url or a play_from of "no" ends setup after the dialog, so
            // showVideoDetail is not reached.
            if (data.vod_play_list.isNullOrEmpty() || data.vod_play_url.isEmpty()
                || data.vod_play_from.equals("no")
            ) {
                HitDialog(this)
                    .setTitle(StringUtils.getString(R.string.tip))
                    .setMessage("无播放地址，联系客服添加")
                    .setOnHitDialogClickListener(VideoDetailDialogListener(this@VideoDetailObserver))
                    .show()
                return@apply
            }
            if (data.vod_play_list != null) {
                playFrom = data.vod_play_list!![playSourceIndex]
            }
            playList = playFrom.urls
            if (playList != null) {
                // An out-of-range episode index, such as 5 with three urls or -1, restarts at the
                // first episode.
                if (urlIndex < 0) {
                    urlIndex = 0
                    LogUtils.d("getVideoDetail: reset negative urlIndex to 0")
                } else if (urlIndex >= playList!!.size) {
                    urlIndex = 0
                    LogUtils.d("getVideoDetail: reset out-of-bounds urlIndex to 0, playList size=${playList!!.size}")
                }
            }
            LogUtils.d("=====问题 getVideoDetail")
            if (!mIsShowing!!) {
                mIsShowing = false
                // 按广告间隔决定先显示看广告提示还是直接播放
                val currentTimeMillis = System.currentTimeMillis()
                val shouldShowAd = shouldShowAdPrompt(currentTimeMillis)
                Log.d(
                    "WatchAd",
                    "getVideoDetail - 广告决策 - adStatus: " + adStatus
                            + ", 时间间隔: " + (currentTimeMillis - lastAdShowTime)
                            + "ms, 需要显示广告: " + shouldShowAd
                )
                // The prompt branch still calls parseData; the other branch hides the prompt and
                // starts playback directly.
                if (shouldShowAd) {
                    showWatchAdPrompt()
                    parseData()
                } else {
                    hideWatchAdPrompt()
                    startVideoPlayback()
                    // The ad timer starts only when adStatus is 1 and the last ad was at most
                    // AD_INTERVAL ms ago.
                    if (adStatus == 1 && currentTimeMillis - lastAdShowTime <= AD_INTERVAL) {
                        startAdTimer()
                    }
                }
            } else {
                // When resuming from the floating window, the parse and play flags are set as done
                // and the ad decision is skipped.
                isParseSuccess = true
                isPlay = true
            }
            showVideoDetail()
        }
    }

    override fun onError(e: ResponseException) {
        activity.finish()
    }
}
