package com.elrovex.app.ui.play

import com.ruifenglb.av.play.AvVideoView

class CommentSubmitListener(
    private val clickListener: PipCommentClickListener,
    private val avVideoView: AvVideoView
) : CommentDialog.OnCommentSubmitClickListener {
    /**
     * Sends the comment through both sendDanmaku_wqddg and sendDanmu, in white as it is shown;
     * sendDanmu takes the time from the player position.
     */
    override fun onCommentSubmit(comment: String) {
        clickListener.playActivity.sendDanmaku_wqddg(comment)
        clickListener.playActivity.sendDanmu(comment, "#FFFFFF")
    }
}
