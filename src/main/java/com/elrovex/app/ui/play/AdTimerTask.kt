/*
 * Timer job that shows the timed ad and the watch-ad prompt on the UI thread once AD_INTERVAL has
 * passed since the stored show time.
 */
package com.elrovex.app.ui.play

import com.elrovex.app.download.SPUtils
import java.util.TimerTask

class AdTimerTask(private val activity: NewPlayActivity) : TimerTask() {
    override fun run() {
        val currentTime: Long = System.currentTimeMillis()
        // A missing stored time defaults to now, so nothing shows.
        val lastShowTime: Long = SPUtils.getLong(activity, "ad_jili_1_lastshowtime", System.currentTimeMillis())
        if (currentTime - lastShowTime >= activity.AD_INTERVAL) {
            activity.runOnUiThread(Runnable {
                activity.showTimedAd()
                activity.showWatchAdPrompt()
            })
        }
    }
}
