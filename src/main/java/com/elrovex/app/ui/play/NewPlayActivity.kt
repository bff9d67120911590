/*
 * Drives the playback screen. It loads a video's details by vod_id, picks an episode (urlIndex) of
 * a play source (playSourceIndex), resolves a playable address through JieXiUtils and plays it in
 * the AvVideoView, optionally after a pre-roll ad. Changing episode, source or parse line resets
 * isPlay and the parse state and then calls parseData. onPlayProgress, fed with the position,
 * jumps to the next episode at the stored end time or pauses at the end of the free preview. The
 * activity also handles play records, minute-by-minute danmaku fetching, paid episodes, casting,
 * the overlay-permission flow and a timed rewarded-ad cycle run by a Timer.
 */
package com.elrovex.app.ui.play

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.dueeeke.videoplayer.player.VideoViewManager
import com.elrovex.app.App
import com.elrovex.app.R
import com.elrovex.app.bean.DanmuBean
import com.elrovex.app.bean.GetScoreBean
import com.elrovex.app.bean.PipMsgBean
import com.elrovex.app.bean.PlayFromBean
import com.elrovex.app.bean.PlayScoreBean
import com.elrovex.app.bean.UrlBean
import com.elrovex.app.bean.VodBean
import com.elrovex.app.download.SPUtils
import com.elrovex.app.jiexi.JieXiUtils
import com.elrovex.app.netservice.VodService
import com.elrovex.app.pip.PIPManager
import com.elrovex.app.ui.play.fragment.PlayViewPagerAdapter
import com.elrovex.app.ui.widget.HitDialog
import com.elrovex.app.utils.AgainstCheatUtil
import com.elrovex.app.utils.MMkvUtils
import com.elrovex.app.utils.Retrofit2Utils
import com.elrovex.app.utils.UserUtils
import com.elrovex.cast.TvCast
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.BaseResponse
import com.github.StormWyrm.wanandroid.base.net.RequestManager
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ruifenglb.av.play.AvVideoController
import com.ruifenglb.av.play.AvVideoView
import io.reactivex.Observable
import java.util.Timer
import kotlin.random.Random

/**
 * 播放页：上方播放器，下方详情（VideoDetailFragment）。按 vod_id 加载视频，解析当前剧集的地址后播放。
 */
class NewPlayActivity : AppCompatActivity() {
    val TAG = "NewPlayActivity"
    val mActivity: NewPlayActivity get() = this

    lateinit var videoView: AvVideoView
    lateinit var controller: AvVideoController
    var viewPagerAdapter: PlayViewPagerAdapter? = null
    lateinit var videoDetailFragment: VideoDetailFragment

    lateinit var mVodBean: VodBean
    var playFormList: List<PlayFromBean> = emptyList()
    lateinit var playFrom: PlayFromBean
    var playList: MutableList<UrlBean>? = null
    /**
     * Index of playFrom within playFormList; it is sent to the detail fragment and to the server
     * together with urlIndex.
     */
    var playSourceIndex = 0
    /**
     * Episode index into playList, always in real list order, even when the episode list is shown
     * reversed.
     */
    var urlIndex = 0
    /**
     * The entry of playFrom.player_info.parse from which the next parseData starts; it is reset to
     * 0 when the episode or source changes.
     */
    var curParseIndex = 0
    /**
     * Index of the parse entry that last failed, or -1 for none; chengeNextLine resumes from the
     * entry after it.
     */
    var curFailIndex = -1
    var playScoreInfo: PlayScoreBean? = null
    var pipManager: PIPManager? = null
    var mIsShowing: Boolean? = false
    /**
     * Resume position in ms; playFeature seeks to it once and then clears it to 0.
     */
    var videoNetProgress = 0L
    var curProgressHistory = 0L
    /**
     * True once curPlayUrl holds the resolved address of the current episode; it is cleared
     * whenever a new parse starts.
     */
    var isParseSuccess = false
    /**
     * True while the feature, not an ad, is playing; onPlayProgress ignores positions while it is
     * false.
     */
    var isPlay = false
    var hasPreRollAd = false  // 片头广告视频已就绪
    private var preRollAdUrls: Array<String>? = null
    val advControl by lazy { TextView(this).apply { text = "广告" } }
    val playClickListener = PlayClickListener(this)
    var isShowPlayProgress = true  // 悬浮窗关闭时记下进度
    /**
     * Built fresh on every read from the current video, episode, source and player position.
     */
    val pipMsgBean get() = PipMsgBean(mVodBean.vod_id, urlIndex, playSourceIndex, videoView.currentPosition)
    private var curPlayUrl = ""
    private var skippedEnd = false  // 本集已到片尾
    /**
     * Action waiting for the overlay permission; onActivityResult runs it once the permission is
     * granted.
     */
    private var perAction: (() -> Unit)? = null

    // 激励视频广告：开关、间隔（分钟）与上次展示时间
    val adStatus get() = SPUtils.getInt(this, "ad_jili_1_status", 0)
    /**
     * The stored minutes converted to ms, e.g. 5 becomes 300000. When nothing is stored the
     * interval is 0, so any positive time since the last ad passes shouldShowAdPrompt.
     */
    val AD_INTERVAL get() = SPUtils.getInt(this, "ad_jili_1_interval", 0) * 60 * 1000L
    var lastAdShowTime = 0L
    var mTTRewardVideoAd: TTRewardVideoAd? = null
    private var adTimer: Timer? = null

    // 弹幕：是否在取、已取到的时间（毫秒）
    var loadingDanmu = false
    /**
     * Set by getDanmu to the end of the minute it last fetched.
     */
    var lastTime_getdanmu = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_play)
        videoView = findViewById(R.id.videoView)
        controller = findViewById(R.id.controller)
        // VideoDetailFragment 创建时从 "pip" 取播放器，须先注册
        VideoViewManager.instance().add(videoView, "pip")
        videoView.setVideoController(controller)
        controller.setControllerClickListener(PlayControllerClickListener(this))
        // The tag holds the saved speed index, or 3 when none is saved, for the speed control to
        // read back.
        findViewById<View>(R.id.tv_av_speed).tag = speedSp().getInt("KEY_SPEED_INDEX", 3)
        lastAdShowTime = SPUtils.getLong(this, "ad_jili_1_lastshowtime", 0)
        findViewById<View>(R.id.tvFloat).setOnClickListener(playClickListener)
        findViewById<View>(R.id.tvWatchAd).setOnClickListener { showRewardAd() }
        // Pre-roll ads come from the cached start config, and only when player_vod has status 1
        // and a non-empty description. The description is split on "||", so "a||b" gives two
        // candidate URLs.
        MMkvUtils.Builds().loadStartBean("")?.ads?.player_vod?.let {
            if (it.status == 1 && !it.description.isNullOrEmpty()) {
                preRollAdUrls = it.description.split("||").toTypedArray()
                hasPreRollAd = true
            }
        }
        mIsShowing = PIPManager.getInstance().isShowing
        // A missing vod_id extra requests id 0; VideoDetailObserver handles the result.
        request(VideoDetailObserver(this, this)) { getVideoDetail(intent.getIntExtra("vod_id", 0)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the minute ad check, so AdTimerTask does not keep running after the screen is
        // gone.
        adTimer?.cancel()
        ViewPagerAdapterProperty2(this).set(null)
        // 悬浮窗里的播放器还在播
        if (PIPManager.getInstance().isShowing) return
        // The player and its "pip" registration are removed only when no overlay has taken over
        // playback.
        videoView.release()
        VideoViewManager.instance().remove("pip")
    }

    private fun speedSp() = com.blankj.utilcode.util.SPUtils.getInstance()

    /**
     * Every request goes through here. It builds a Gson-backed VodService, returns without a
     * request when showWarn is true, and otherwise runs the call lambda on that service with owner
     * as the request owner.
     */
    private fun <T> request(observer: BaseObserver<T>, owner: Any = this, call: VodService.() -> Observable<BaseResponse>) {
        val service = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(service)) return
        RequestManager.execute(owner, service.call(), observer)
    }

    /** 详情页：第一次建分页，换视频时只换数据 */
    fun showVideoDetail() {
        // The first call builds the VideoDetailFragment and its pager adapter; later calls reuse
        // that fragment and only push new data. Methods that use videoDetailFragment need this
        // first branch to have run.
        if (ViewPagerAdapterProperty1(this).get() == null) {
            videoDetailFragment = VideoDetailFragment.newInstance(mVodBean, urlIndex, playSourceIndex)
            ViewPagerAdapterProperty3(this).set(PlayViewPagerAdapter(this, listOf(videoDetailFragment)))
            findViewById<ViewPager2>(R.id.viewPager).adapter = viewPagerAdapter
        } else {
            videoDetailFragment.setData(mVodBean, urlIndex, playSourceIndex)
        }
    }

    /** 推荐里点了另一个视频：停下当前的，加载新的（旧地址作废，新视频重新解析） */
    fun showNewVideo(vodBean: VodBean) {
        // Saves the old video's record first, while mVodBean and videoView still describe it.
        savePlayRecord(false)
        videoView.release()
        isPlay = false
        isParseSuccess = false
        // Danmaku fetching for the new video starts again from 0.
        lastTime_getdanmu = 0
        request(VideoDetailObserver(this, this)) { getVideoDetail(vodBean.vod_id) }
    }

    /** 解析当前剧集：从第 curParseIndex 个解析地址起 */
    fun parseData() {
        isParseSuccess = false
        controller.updateJiexiProgess("正在获取播放地址...")
        // Needs playList, playFrom and a urlIndex within range; the !! throws if playList is null.
        // JiexiResultListener receives the outcome.
        JieXiUtils.parse(playList!![urlIndex].url, playFrom.player_info.parse, curParseIndex, JiexiResultListener(this))
    }

    fun setCurPlayUrl(url: String) {
        curPlayUrl = url
        // Marks the parse as done, so startVideoPlayback plays this url without parsing again.
        isParseSuccess = true
    }

    /** 开始播放：已解析出地址就播，否则先解析 */
    fun startVideoPlayback() {
        hideWatchAdPrompt()
        if (isParseSuccess) play(curPlayUrl) else parseData()
    }

    /** 有片头广告视频时先播广告，播完再播正片 */
    fun play(url: String) {
        // One pre-roll URL is picked at random; with 3 URLs the index is 0, 1 or 2. hasPreRollAd
        // is only set after preRollAdUrls is filled, so the !! holds.
        if (hasPreRollAd) runOnUiThread(AdvStartRunnable(this, preRollAdUrls, Random.nextInt(preRollAdUrls!!.size), url)) else playFeature(url)
    }

    fun releaseAdVideo() {
        videoView.release()
        // Drops the ad player's state listener and calls setAllView(true) on the controller before
        // the feature is set up.
        videoView.setOnStateChangeListener(null)
        controller.setAllView(true)
    }

    /** 播放正片，有播放记录时从记录的进度开始，没有时从片头时间开始 */
    fun playFeature(url: String) {
        isPlay = true
        // A new playback may jump at its end time again.
        skippedEnd = false
        // Releases whatever was loaded, such as the ad, before the new address is set.
        videoView.release()
        videoView.setUrl(url)
        // The saved speed index is reapplied to every new playback.
        videoView.setVideoSpeed(videoView.GetSpeed(speedSp().getInt("KEY_SPEED_INDEX", 3)))
        videoView.start()
        controller.startPlay()
        // The resume position wins over the stored opening time. videoNetProgress 90000 seeks to
        // 1:30; with no resume position, an opening time of 00:01:30 also gives 90000. A result of
        // 0 means no seek.
        val start = if (videoNetProgress > 0) videoNetProgress else tiaoZhuanMs(MMkvUtils.Builds().loadPlayTiaoZhuan(mVodBean.vod_id))
        if (start > 0) videoView.seekTo(start)
        // Cleared so that the next episode starts from its opening time and not from this resume
        // point.
        videoNetProgress = 0
    }

    /** 片头/片尾时间 00:00:00 的毫秒数，未设为 0 */
    private fun tiaoZhuanMs(time: String) =
        time.split(":").takeIf { it.size == 3 }?.let { (h, m, s) -> ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 } ?: 0L

    /** 正片的播放进度：到片尾时间即下一集；要买的集试看到头时停下，显示购买提示 */
    fun onPlayProgress(position: Int) {
        if (!isPlay) return
        val end = tiaoZhuanMs(MMkvUtils.Builds().loadPlayTiaoZhuan2(mVodBean.vod_id))
        // skippedEnd makes the jump happen once per episode while progress keeps arriving; an end
        // time of 00:42:00 gives 2520000 ms.
        if (!skippedEnd && end > 0 && position >= end) {
            skippedEnd = true
            playNext()
        } else if (mustPay() && position >= mVodBean.vod_trysee * 60 * 1000L) {
            videoView.pause()
            controller.showPayEndView()
        }
    }

    /** 本集要买：视频按集收积分，用户不是 VIP 也没买过本集（未登录同样只能试看） */
    fun mustPay() = mVodBean.vod_points_play > 0 && UserUtils.getUserInfo()?.group_id != 3 && urlIndex !in mVodBean.vod_bought

    /** 换集；isReverse 为选集列表刚倒过序：序号随之对调，播放不变 */
    fun changeSelection(index: Int, isReverse: Boolean) {
        // With a reversed list of 10, tapped index 2 maps back to real index 7.
        urlIndex = if (isReverse) playList!!.size - 1 - index else index
        videoDetailFragment.changeCurIndex(urlIndex)
        // A reversal only moves the highlighted index; the episode that is playing carries on.
        if (isReverse) return
        isPlay = false
        // A new episode starts from the first parse entry with no resume position.
        curParseIndex = 0
        videoNetProgress = 0
        parseData()
    }

    /** 下一集，倒序时往前 */
    fun playNext() {
        // When isOrder is false the list is reversed, so the next episode is urlIndex - 1.
        // Stepping past either end shows the toast.
        val next = if (videoDetailFragment.isOrder) urlIndex + 1 else urlIndex - 1
        if (next !in playList!!.indices) {
            ToastUtils.showShort("已经是最后一集了")
            return
        }
        changeSelection(next, false)
    }

    /** 换到这个播放源：经详情页的标签切换，标签再回调下面的方法 */
    fun changePlaySource(playFromBean: PlayFromBean) {
        videoDetailFragment.changePlaysource(playFormList.indexOf(playFromBean))
    }

    fun changePlaySource(playFromBean: PlayFromBean, index: Int) {
        playFrom = playFromBean
        playSourceIndex = index
        playList = playFromBean.urls
        // The episode number is kept across sources when the new list is long enough; episode 12
        // on a source with only 10 episodes falls back to 0.
        if (urlIndex >= playList!!.size) urlIndex = 0
        videoDetailFragment.changeCurIndex(urlIndex)
        isPlay = false
        curParseIndex = 0
        // A newly chosen source has no failed lines yet.
        curFailIndex = -1
        parseData()
    }

    /** 同一播放源换下一个解析地址 */
    fun chengeNextLine() {
        // With 3 parse entries and curFailIndex 2 there is no next line; with curFailIndex -1 the
        // next line is entry 0.
        if (curFailIndex + 1 >= playFrom.player_info.parse.size) {
            ToastUtils.showShort("没有其他线路了")
            return
        }
        curParseIndex = curFailIndex + 1
        isPlay = false
        parseData()
    }

    fun showPlayList() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.cache_all_list_layout, null)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.title).text = "选集"
        view.findViewById<View>(R.id.down_center).visibility = View.GONE
        view.findViewById<View>(R.id.close).setOnClickListener(BottomSheetDismissListener(dialog))
        val rv = view.findViewById<RecyclerView>(R.id.all_list)
        // Six-column grid; VideoDetailSpanSizeLookup decides how many columns each item spans.
        rv.layoutManager = GridLayoutManager(this, 6).apply { spanSizeLookup = VideoDetailSpanSizeLookup() }
        // The adapter comes from the detail fragment and is filled with the current source's
        // episodes.
        rv.adapter = SelectionAdapterProvider(videoDetailFragment)().apply { setNewData(playList) }
        dialog.show()
    }

    fun showPlayListDialog() = showPlayList()

    fun showSummary() {
        HitDialog(this).setTitle(mVodBean.vod_name).setMessage(mVodBean.vodBlurb).show()
    }

    fun showPlaySourceDialog() {
        AlertDialog.Builder(this).setTitle("播放源")
            .setItems(playFormList.map { it.player_info.show }.toTypedArray()) { _, which -> changePlaySource(playFormList[which]) }
            .show()
    }

    fun showSpeedListDialog(index: Int) {
        val speeds = AvVideoView.SPEEDS.map { it.toString() }.toTypedArray()
        val listener = object : OnSpeedItemClickListener {
            override fun onSpeedItemClick(speed: String?) {
                // The index into AvVideoView.SPEEDS is what gets stored, not the speed, and
                // playFeature and onCreate restore that same index.
                val i = speeds.indexOf(speed)
                videoView.setVideoSpeed(videoView.GetSpeed(i))
                speedSp().put("KEY_SPEED_INDEX", i)
                findViewById<View>(R.id.tv_av_speed).tag = i
            }
        }
        AlertDialog.Builder(this).setTitle("倍速")
            .setSingleChoiceItems(speeds, index) { d, which -> listener.onSpeedItemClick(speeds[which]); d.dismiss() }
            .show()
    }

    fun showCastScreenDialog() {
        // Casting needs a resolved address; without one, CastScreenRunnable runs instead.
        if (!isParseSuccess) {
            runOnUiThread(CastScreenRunnable)
            return
        }
        // 找同一网络里的电视，选一台把当前地址、片名和进度交给它
        TvCast.search { tvs ->
            if (tvs.isEmpty()) {
                HitDialog(this).setTitle("投屏").setMessage("未发现可投屏的设备，请确认电视与手机在同一网络").show()
                return@search
            }
            AlertDialog.Builder(this).setTitle("投屏")
                .setItems(tvs.map { it.name }.toTypedArray()) { _, which ->
                    TvCast.play(tvs[which], curPlayUrl, mVodBean.vod_name, videoView.currentPosition)
                }
                .show()
        }
    }

    /** 先申请悬浮窗权限，有了再执行 action */
    fun requePer(action: () -> Unit) {
        if (Settings.canDrawOverlays(this)) {
            action()
            return
        }
        perAction = action
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is checked again and resultCode is not read, so perAction runs only if
        // the user actually granted it.
        if (requestCode == 100 && Settings.canDrawOverlays(this)) perAction?.invoke()
    }

    /** 用积分开通一个月 VIP */
    fun updateVip() {
        if (!UserUtils.isLogin()) {
            HitDialog(this).setTitle("提示").setMessage("开通VIP需要登录，是否去登录")
                .setOnHitDialogClickListener(LoginRedirectDialogListener2()).show()
            return
        }
        HitDialog(this).setTitle("开通VIP").setMessage("使用积分开通一个月VIP？").setOnHitDialogClickListener(object : HitDialog.OnHitDialogClickListener() {
            override fun onOkClick(dialog: HitDialog) {
                // group_id is read when OK is clicked, after the login check above.
                request(AdGroupObserver()) { upgradeGroup("month", UserUtils.getUserInfo().group_id.toString()) }
            }
        }).show()
    }

    /** 积分购买本集，成功后重新播放 */
    fun payPlay() {
        if (!UserUtils.isLogin()) {
            HitDialog(this).setTitle("提示").setMessage("购买需要登录，是否去登录").setOnHitDialogClickListener(IsLoginDialogListener()).show()
            return
        }
        request(object : BaseObserver<String>() {
            override fun onSuccess(data: String) {
                runOnUiThread(PayPlaySuccessRunnable)
                // The episode is recorded locally as bought, so mustPay no longer pauses it, and
                // then it is parsed and played again.
                mVodBean.vod_bought.add(urlIndex)
                isPlay = false
                parseData()
            }

            override fun onError(e: ResponseException) {
                ToastUtils.showShort(e.errorMessage)
            }
        }) { payPlay(mVodBean.vod_id.toString(), playSourceIndex, urlIndex) }
    }

    /** 系统返回键：同返回按钮保存播放记录（悬浮窗接管播放时除外） */
    override fun onBackPressed() {
        if (!PIPManager.getInstance().isShowing) savePlayRecord(true)
        super.onBackPressed()
    }

    /** 保存播放记录（登录时）；退出时请求不随页面关闭而取消 */
    fun savePlayRecord(isExit: Boolean) {
        // Nothing is saved when logged out or before the first details have loaded, because the
        // request needs mVodBean.
        if (!UserUtils.isLogin() || !::mVodBean.isInitialized) return
        request(object : BaseObserver<GetScoreBean>() {
            override fun onSuccess(data: GetScoreBean) {
                // A score other than "0" is shown through SavePlayRecordRunnable.
                if (data.score != "0") runOnUiThread(SavePlayRecordRunnable(data))
            }

            override fun onError(e: ResponseException) {
            }
        }, if (isExit) App.getInstance() else this) {
            // The position is read when the request is built, which in showNewVideo is before the
            // player is released.
            savePlayRecord(mVodBean.vod_id.toString(), playSourceIndex, urlIndex, videoView.currentPosition)
        }
    }

    /** 取从 time 起的弹幕（服务端每次给一分钟内的） */
    fun getDanmu(time: Long) = request(object : BaseObserver<List<DanmuBean>>() {
        override fun onSuccess(data: List<DanmuBean>) {
            data.forEach { videoView.addDanmaku(it.content, it.color) }
            // Marks the fetched minute as covered; time 120000 gives 179999.
            lastTime_getdanmu = time + 60 * 1000 - 1
            // loadingDanmu is cleared on both outcomes, so the next fetch can start.
            loadingDanmu = false
        }

        override fun onError(e: ResponseException) {
            loadingDanmu = false
        }
    }) { getDanmuList(mVodBean.vod_id.toString(), time) }

    /** 发弹幕，时间取播放位置 */
    fun sendDanmu(content: String, color: String) = request(object : BaseObserver<GetScoreBean>() {
        override fun onSuccess(data: GetScoreBean) {
            runOnUiThread(SendDanmuSuccessRunnable(data))
        }

        override fun onError(e: ResponseException) {
            runOnUiThread(SendDanmuErrorRunnable(e))
        }
    }) { sendDanmu(content, mVodBean.vod_id.toString(), color, videoView.currentPosition.toString()) }

    /** 自己发的弹幕立即显示 */
    fun sendDanmaku_wqddg(content: String) {
        videoView.addDanmaku(content, "#FFFFFF")
    }

    /** 距上次看广告已超过间隔（广告开启时） */
    fun shouldShowAdPrompt(currentTime: Long) = adStatus == 1 && currentTime - lastAdShowTime > AD_INTERVAL

    /** 显示看广告提示，广告还没有就去加载 */
    fun showWatchAdPrompt() {
        findViewById<View>(R.id.tvWatchAd).visibility = View.VISIBLE
        // An ad that is already loaded is reused and not loaded again.
        if (mTTRewardVideoAd != null) return
        val adSlot = AdSlot.Builder().setCodeId(SPUtils.getString(this, "ad_jili_1", ""))
            .setMediationAdSlot(MediationAdSlot.Builder().build()).build()
        TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(adSlot, RewardVideoAdLoadListener(activity = this))
    }

    fun setRewardVideoAdInteractionListener() {
        mTTRewardVideoAd?.setRewardAdInteractionListener(RewardVideoAdListener(this))
    }

    /** 点了看广告提示：广告就绪就播，否则不看广告直接播 */
    private fun showRewardAd() {
        val ad = mTTRewardVideoAd
        // If the ad is missing or not ready, playback goes ahead without it.
        if (ad != null && ad.mediationManager.isReady) ad.showRewardVideoAd(this) else handleAdLoadFailed()
    }

    /** 广告加载或播放失败：不看广告，开始或接着播放 */
    fun handleAdLoadFailed() {
        hideWatchAdPrompt()
        // isPlay tells whether the feature has started: if not, the full start path runs (parsing
        // if needed); if it has, the paused video resumes.
        if (!isPlay) startVideoPlayback() else resumeVideoPlayback()
    }

    fun resumeVideoPlayback() {
        hideWatchAdPrompt()
        videoView.start()
    }

    /** 拿到奖励后开始计时，到间隔再看下一次 */
    fun handleRewardSuccess(rewardAmount: Int, rewardName: String) {
        startAdTimer()
    }

    fun onRewardVerified(rewardAmount: Int, rewardName: String?) {
        handleRewardSuccess(rewardAmount, rewardName ?: "")
    }

    /** 定时广告看完：去掉提示，记下时间，广告回调换回看广告再播放的 */
    fun onTimedAdFinished() {
        hideWatchAdPrompt()
        lastAdShowTime = System.currentTimeMillis()
        // Persisted so that the interval carries across screens; onCreate reads it back.
        SPUtils.setLong(this, "ad_jili_1_lastshowtime", lastAdShowTime)
        setRewardVideoAdInteractionListener()
    }

    fun hideWatchAdPrompt() {
        findViewById<View>(R.id.tvWatchAd).visibility = View.GONE
    }

    fun isShowAdView() = findViewById<View>(R.id.tvWatchAd).visibility == View.VISIBLE

    /** 定时广告：每分钟看一次是否到了间隔 */
    fun startAdTimer() {
        // Any running timer is cancelled first, so only one minute check exists.
        adTimer?.cancel()
        // The first check comes after one minute and then every minute after; java.util.Timer runs
        // AdTimerTask on its own thread, not the UI thread.
        adTimer = Timer().apply { schedule(AdTimerTask(this@NewPlayActivity), 60 * 1000L, 60 * 1000L) }
    }

    /** 定时广告到了：暂停正片，广告回调换成定时广告的 */
    fun showTimedAd() {
        videoView.pause()
        // Swaps in RewardVideoAdInteractionListener; onTimedAdFinished later restores
        // RewardVideoAdListener.
        mTTRewardVideoAd?.setRewardAdInteractionListener(RewardVideoAdInteractionListener(this))
    }
}
