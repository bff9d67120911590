/*
 * Shows a rating bar and hands a ten-point score to the listener when submit is pressed. The
 * dialog never dismisses itself, so closing it is left to the listener.
 */
package com.elrovex.app.ui.play

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.RatingBar
import com.elrovex.app.R

/**
 * 评分对话框：星级（0~5，半星）乘 2 为十分制分数，提交时交给监听器
 */
class ScoreDialog(context: Context) : Dialog(context) {
    private var listener: OnScoreSubmitClickListener? = null

    interface OnScoreSubmitClickListener {
        fun onScoreSubmit(scoreDialog: ScoreDialog, score: Float)
    }

    init {
        setContentView(R.layout.dialog_score)
        findViewById<View>(R.id.btSubmit).setOnClickListener {
            // Example: 3.5 stars give 7.0. With no listener set, the tap does nothing.
            listener?.onScoreSubmit(this, findViewById<RatingBar>(R.id.ratingBar).rating * 2)
        }
    }

    fun setOnScoreSubmitClickListener(listener: OnScoreSubmitClickListener): ScoreDialog {
        this.listener = listener
        return this
    }
}
