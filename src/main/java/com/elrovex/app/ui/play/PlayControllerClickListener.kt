/*
 * Handles the player controller's callbacks for NewPlayActivity. onClick dispatches on the view id
 * to feedback, next episode, line and source switching, VIP and pay actions, skip settings,
 * picture-in-picture and casting. Picture-in-picture and casting skip the login and VIP checks
 * when the start config marks them with status 0. onPlayProgress reports the position and fetches
 * danmaku ahead of playback, guarded by the activity's loadingDanmu flag. The gesture callbacks
 * change playback speed, and isLogin gates sending danmaku.
 */
package com.elrovex.app.ui.play

import android.util.Log
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.ruifenglb.av.play.ControllerClickListener
import com.elrovex.app.R
import com.elrovex.app.ui.feedback.FeedbackActivity
import com.elrovex.app.ui.login.LoginActivity
import com.elrovex.app.ui.widget.HitDialog
import com.elrovex.app.utils.LoginUtils
import com.elrovex.app.utils.MMkvUtils
import com.elrovex.app.utils.UserUtils

class PlayControllerClickListener(var playActivity: NewPlayActivity): ControllerClickListener {
    /**
     * callback from ControllerClickListener
     */
    override fun onClick(it: View) {
        when (it.id) {
            R.id.btError -> {
                // The feedback text names the video and the source. It uses the episode name only
                // when playList is non-null and urlIndex is within its bounds; otherwise it says
                // unknown.
                val videoInfo = playActivity.playList?.let {
                    if (playActivity.urlIndex >= 0 && playActivity.urlIndex < it.size) {
                        "视频《${playActivity.mVodBean.vod_name}》播放失败" + "\n播放源：${playActivity.playFrom.player_info.show}" + "\n视频序列：${it[playActivity.urlIndex].name}"
                    } else {
                        "视频《${playActivity.mVodBean.vod_name}》播放失败" + "\n播放源：${playActivity.playFrom.player_info.show}" + "\n视频序列：未知"
                    }
                } ?: "视频《${playActivity.mVodBean.vod_name}》播放失败" + "\n播放源：${playActivity.playFrom.player_info.show}" + "\n视频序列：未知"

                FeedbackActivity.start(playActivity, videoInfo)
            }
            R.id.iv_av_next -> {
                playActivity.playNext()
            }
            R.id.tv_av_selected -> {
                playActivity.showPlayListDialog()
            }
            // All three back buttons share one path: the activity is finished, the saved play
            // score is cleared in storage and in the field, the play record is saved, and result
            // code 3 is set.
            R.id.iv_av_back, R.id.iv_av_back1, R.id.iv_av_back2 -> {
                Log.i("bds", "back===========")
                playActivity.finish()
                MMkvUtils.Builds().savePlayScore(null)
                playActivity.playScoreInfo = null
                playActivity.savePlayRecord(true)
                playActivity.setResult(3)
            }
            R.id.tv_av_hd -> {
                playActivity.chengeNextLine()
            }

            R.id.tv_av_speed -> {
                // The speed view's tag must hold an Int, which is passed on as the current speed
                // index; any other tag makes the cast throw.
                playActivity.showSpeedListDialog(it.tag as Int)
            }

            R.id.tvPlaySource_land,
            R.id.tvPlaySource_port -> {
                playActivity.showPlaySourceDialog()
            }
            R.id.tvUpdateButton,
            R.id.tvEndUpdateButton -> {
                // 点击开通vip按钮
                playActivity.updateVip()
            }
            R.id.tvPayButton,
            R.id.tvEndPayButton -> {
                playActivity.payPlay()
            }
            R.id.btReplay -> {
                // This is the same last-source check as in JiexiResultListener.onError: with 2
                // sources and playSourceIndex 1, 2 > 1, so it stops with a toast.
                if (playActivity.playSourceIndex + 1 > playActivity.playFormList.size - 1) {//如果是最后一个
                    Toast.makeText(playActivity, "没有其他播放源了.", Toast.LENGTH_SHORT).show()
                    return
                }
                val playFromBean = playActivity.playFormList[playActivity.playSourceIndex + 1]
                playActivity.changePlaySource(playFromBean)
            }

            R.id.imgTz,R.id.imgTzH_land,R.id.imgTzH_port->{

                // The dialog takes the video id for its input view, and its result goes to
                // TiaoZhuanDialogListener, which wraps the activity's playClickListener.
                HitDialog(playActivity.mActivity).setTitle("跳过片头/尾").setInputView(playActivity.mVodBean.vod_id)
                    .setOnHitDialogClickListener(TiaoZhuanDialogListener(playActivity.playClickListener)).show()
            }
            R.id.iv_av_pip -> {
                var startBean =  MMkvUtils.Builds().loadStartBean("")
                // When the pictureinpicture entry in the start config has status 0,
                // picture-in-picture needs only a playing check and skips the login and VIP checks
                // below.
                if(startBean!=null&&startBean.ads!=null&&startBean.ads.pictureinpicture!=null&&startBean.ads.pictureinpicture.status==0){
                    if (playActivity.isPlay) {
                        // PiP is entered only inside requePer's block.
                        playActivity.requePer {
                            playActivity.videoView.enterPipMode()
                        }
                        return
                    }else{
                        Toast.makeText(playActivity.mActivity, "等待播放地址获取完成在尝试。", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                if (playActivity.isPlay) {
                    // Without a login, a dialog offers LoginActivity and the method returns; the
                    // dialog's left button does nothing.
                    if (!LoginUtils.checkLogin2(playActivity.mActivity)) {
                        //需要登录
                        HitDialog(playActivity.mActivity).setTitle("提示").setMessage("需登录后开通VIP才可使用画中画，确定登录。")
                            .setOnHitDialogClickListener(object : HitDialog.OnHitDialogClickListener() {
                                override fun onLiftClick(view: View?, inputs: HashMap<Long, String?>,inputText:Any) {}
                                override fun onRightClick(view: View?, inputs: HashMap<Long, String?>,inputText:Any) {
                                    LoginActivity.start()
                                }
                            }).show()
                        return
                    }
                    //是否符合vip观看条件
                    if(LoginUtils.checkVIP(playActivity,"画中画需要开通vip,是否去开通")){
                        playActivity.requePer {
                            playActivity.videoView.enterPipMode()
                        }
                    }
                    return
                }else{
                    // While no play address is ready (isPlay is false), both picture-in-picture
                    // paths only show a toast asking the user to wait.
                    Toast.makeText(playActivity.mActivity, "等待播放地址获取完成在尝试。", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            R.id.iv_av_miracast -> {
                var startBean =  MMkvUtils.Builds().loadStartBean("")
                // When projection has status 0, the cast dialog opens at once, with no login or
                // VIP check.
                if(startBean!=null&&startBean.ads!=null&&startBean.ads.projection!=null&&startBean.ads.projection.status==0){
                    playActivity.showCastScreenDialog()
                    return
                }
                if (!LoginUtils.checkLogin2(playActivity.mActivity)) {
                    //需要登录
                    HitDialog(playActivity.mActivity).setTitle("提示").setMessage("需登录后开通VIP才可投屏，确定登录。")
                        .setOnHitDialogClickListener(object : HitDialog.OnHitDialogClickListener() {
                            override fun onLiftClick(view: View?, inputs: HashMap<Long, String?>,inputText:Any) {}
                            override fun onRightClick(
                                view: View?,
                                inputs: HashMap<Long, String?>,
                                inputText:Any
                            ) {
                                LoginActivity.start()
                            }
                        }).show()
                    return
                }
                //是否符合vip观看条件
                if(LoginUtils.checkVIP(playActivity,"投屏需要开通vip,是否去开通")){
                    playActivity.showCastScreenDialog()
                }
            }

        }
    }
    /**
     * callback from ControllerClickListene
     */
    override fun onPlayProgress(duration: Int, position: Int) {
        // The position is reported on every tick, before the loadingDanmu guard, so progress
        // handling runs even while a fetch is pending.
        playActivity.onPlayProgress(position)
        if (playActivity.loadingDanmu) return
        // A fetch starts when the last fetched time is less than 10 s ahead. With
        // lastTime_getdanmu 60000 and position 52000, 8000 < 10000, so it fetches. When the mark
        // is 0, the test passes for any non-negative position.
        if (playActivity.lastTime_getdanmu - position < 10 * 1000 && playActivity.videoView.isDanmuEnable()) {
            playActivity.loadingDanmu = true
            if (playActivity.lastTime_getdanmu > 0) {
                // After a seek past the mark, the mark is raised to the position: a mark of 60000
                // and a position of 90000 give 90000. A zero mark stays zero.
                playActivity.lastTime_getdanmu = Math.max(position.toLong(), playActivity.lastTime_getdanmu)
            }
            // The fetch starts 1 ms after the mark, so a mark of 60000 requests from 60001, and a
            // zero mark requests from 0.
            var time = if (playActivity.lastTime_getdanmu > 0) playActivity.lastTime_getdanmu + 1 else 0L
            playActivity.getDanmu(time)
        }
    }
    /**
     * callback from ControllerClickListene
     */
    override fun onSendDanmu(content: String, textcolor: String) {

        playActivity.sendDanmu(content, textcolor)
    }

    /**
     * callback from ControllerClickListene
     */
    override fun onLongPress() {

        // Holding a press plays at 3x until a single tap restores the saved speed.
        playActivity.videoView.setVideoSpeed(3.0f)
    }
    /**
     * callback from ControllerClickListene
     */
    override fun onSingleTapUp() {

        // The index saved under KEY_SPEED_INDEX defaults to 3, and GetSpeed maps it to a speed.
        playActivity.videoView.setVideoSpeed(playActivity.videoView.GetSpeed(SPUtils.getInstance().getInt("KEY_SPEED_INDEX", 3)))
    }
    /**
     * callback from ControllerClickListene
     */
    override fun isLogin(): Boolean {

        // A dialog offering LoginActivity appears only when the user is logged out; the return
        // value is the login state at the time of return.
        if (!UserUtils.isLogin()) {
            HitDialog(playActivity).setTitle("提示").setOkTitle("登录")
                .setMessage("发送弹幕需要登录，是否去登录")
                .setOnHitDialogClickListener(object : HitDialog.OnHitDialogClickListener() {
                    override fun onLiftClick(view: View?, inputs: HashMap<Long, String?>,inputText:Any) {}
                    override fun onRightClick(view: View?, inputs: HashMap<Long, String?>,inputText:Any) {
                        LoginActivity.start()
                    }
                }).show()
        }
        return UserUtils.isLogin()
    }

}
