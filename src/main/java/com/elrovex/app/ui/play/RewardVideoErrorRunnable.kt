/*
 * When run, hands a reward-video load failure to the activity's handleAdLoadFailed.
 */
package com.elrovex.app.ui.play

class RewardVideoErrorRunnable(private val listener: RewardVideoAdListener) : Runnable {
    override fun run() {
        listener.playActivity.handleAdLoadFailed()
    }
}
