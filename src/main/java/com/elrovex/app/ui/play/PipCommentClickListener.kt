/*
 * For a logged-in user, opens the danmaku comment dialog and wires its submit to a
 * CommentSubmitListener, which is built with the video view registered under "pip". A user who is
 * not logged in is sent to LoginActivity instead.
 */
package com.elrovex.app.ui.play

import android.view.View
import com.dueeeke.videoplayer.player.VideoViewManager
import com.ruifenglb.av.play.AvVideoView
import com.elrovex.app.ui.login.LoginActivity
import com.elrovex.app.utils.UserUtils

class PipCommentClickListener(val playActivity:NewPlayActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (UserUtils.isLogin()) {
            var avVideoView = (VideoViewManager.instance().get("pip")) as AvVideoView
            var commentDialog = CommentDialog(playActivity.mActivity, "弹幕")
            commentDialog.setOnCommentSubmitClickListener(
                CommentSubmitListener(this, avVideoView)
            )
            commentDialog.show()
        } else {
            LoginActivity.start()
        }
    }
}
