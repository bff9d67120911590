/*
 * Toasts the reward amount and name, then passes them to handleRewardSuccess, with a null name
 * replaced by an empty string.
 */
package com.elrovex.app.ui.play

import android.widget.Toast

class RewardVerifyRunnable(private val listener: RewardVideoAdListener, private val rewardAmount: Int, private val rewardName: String?) : Runnable {
    override fun run() {
        Toast.makeText(listener.playActivity, "恭喜获得奖励: $rewardAmount $rewardName", Toast.LENGTH_SHORT).show()
        listener.playActivity.handleRewardSuccess(rewardAmount, rewardName ?: "")
    }
}
