/*
 * Shows the detail panel for the video playing in NewPlayActivity: title and metadata, episode
 * chips for each play source, same-type or same-actor recommendations, comments, danmaku sending,
 * favourite, scoring, sharing, error feedback and an episode caching sheet. The fragment takes its
 * VodBean and indices from arguments in initView, or later through setData, and both paths rerun
 * initHeaderMsg to rebind the view and lists. Picking a source tab or flipping the order checkbox
 * calls back into playActivity, and the activity pushes state in through changeCurIndex and
 * changePlaysource. Every network call here builds a VodService through Retrofit2Utils and is
 * skipped when AgainstCheatUtil.showWarn returns true. showDownloadAd shows a loaded reward ad
 * when one is ready; otherwise it loads one, checks again two seconds later, and either shows the
 * ad or opens the caching sheet directly.
 */
package com.elrovex.app.ui.play

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dueeeke.videoplayer.player.VideoViewManager
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.fragment.BaseFragment
import com.github.StormWyrm.wanandroid.base.net.RequestManager
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.ruifenglb.av.play.AvVideoView
import com.ruifenglb.av.play.VideoViewImpt
import com.elrovex.app.ApiConfig
import com.elrovex.app.R
import com.elrovex.app.ad.AdWebView
import com.elrovex.app.bean.CollectionBean
import com.elrovex.app.bean.CommentBean
import com.elrovex.app.bean.Page
import com.elrovex.app.bean.PlayFromBean
import com.elrovex.app.bean.UrlBean
import com.elrovex.app.bean.VodBean
import com.elrovex.app.download.SPUtils
import com.elrovex.app.netservice.VodService
import com.elrovex.app.ui.down.AllDownloadActivity
import com.elrovex.app.ui.down.cache.Square
import com.elrovex.app.ui.down.cache.SquareViewBinder
import com.elrovex.app.ui.feedback.FeedbackActivity
import com.elrovex.app.ui.home.MyDividerItemDecoration
import com.elrovex.app.ui.login.LoginActivity
import com.elrovex.app.ui.pay.PayActivity
import com.elrovex.app.ui.share.ShareActivity
import com.elrovex.app.utils.AgainstCheatUtil
import com.elrovex.app.utils.DensityUtils
import com.elrovex.app.utils.MMkvUtils
import com.elrovex.app.utils.MatchUtil
import com.elrovex.app.utils.Retrofit2Utils
import com.elrovex.app.utils.UserUtils
import com.elrovex.app.utils.decoration.GridItemDecoration

import java.util.Objects
import java.util.TreeSet

import jaygoo.library.m3u8downloader.control.DownloadPresenter

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import me.drakeet.multitype.MultiTypeAdapter

import org.litepal.LitePalApplication

/**
 * Keeps the shown video in mVodBean and the current play source and episode in playSourceIndex and
 * urlIndex. The lateinit view fields are assigned in initHeaderMsg, so they can only be read after
 * the view exists and initView or setData has run.
 */
class VideoDetailFragment : BaseFragment() {
    /**
     * Mirrors the server's favourite state for this video. getCollectionState, collection and
     * uncollection set it, and the favourite button reads it to choose between adding and
     * deleting.
     */
    private var isCollected = false
    /**
     * Becomes false when the order checkbox is checked and true when it is unchecked. Each toggle
     * reverses the episode lists in place, so the lists alternate between the two orders.
     */
    var isOrder = true
    var isParse = false
    /**
     * Selects which loader tvChange reruns. Only the tvSameType and tvSameActor click handlers
     * change it.
     */
    private var curType = 0  // 0：同类型；1：同演员
    /**
     * Both page counters start at 1 and advance only after a non-empty page arrives, so each tap
     * of tvChange asks for the next page of six. An empty reply leaves the current recommendations
     * on screen and the counter unchanged.
     */
    private var curSameTypePage = 1
    private var curSameActorPage = 1

    /**
     * Snapshot of mVodBean.vod_play_list taken in initHeaderMsg. Tab positions index straight into
     * it, so the tabs and this list must always be built from the same source list.
     */
    private lateinit var vod_play_list: List<PlayFromBean>

    private lateinit var mVodBean: VodBean
    lateinit var playActivity: NewPlayActivity

    private lateinit var tlPlaySource: TabLayout
    private lateinit var rvLastest: RecyclerView

    /**
     * Position in vod_play_list of the source whose episodes fill selectionAdapter. initHeaderMsg
     * also selects the tab at this position.
     */
    private var playSourceIndex = 0
    /**
     * SelectionAdapter highlights the chip whose layoutPosition equals this value, scrollCurIndex
     * scrolls to it, and the feedback text uses it to name the episode.
     */
    var urlIndex = 0  // 这个是当前播放的序号
    private var videoView: AvVideoView? = null
    /**
     * Assigned once in init, when the fragment is constructed and before it has any view.
     */
    var videoViewImpt: VideoViewImpt

    // 这是创建fragment的静态方法
    companion object {
        /**
         * Argument keys used by newInstance and initView. changePlaysource also writes
         * PLAY_SOURCE_INDEX back into the bundle when the view does not exist yet.
         */
        const val PLAY_SOURCE_INDEX = "playInfoIndex"
        const val URL_INDEX = "urlIndex"
        const val VOD_BEAN = "vodBean"

        /**
         * Packs the video and both indices into the arguments bundle. initView unpacks them, and
         * the VodBean read there is asserted non-null.
         */
        fun newInstance(
            vodBean: VodBean,
            urlIndex: Int,
            playSourceIndex: Int
        ): VideoDetailFragment {
            val fragment = VideoDetailFragment()
            val args = Bundle()
            args.putParcelable(VOD_BEAN, vodBean)
            args.putInt(URL_INDEX, urlIndex)
            args.putInt(PLAY_SOURCE_INDEX, playSourceIndex)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Fetches the player registered under "pip" in VideoViewManager at construction time. The cast
     * to AvVideoView throws if that entry is missing or is another type.
     */
    init {
        videoViewImpt = VideoViewManager.instance().get("pip") as AvVideoView

    }

    /**
     * Replaces the video and both indices, then rebinds the header and reloads same-type
     * recommendations on the existing view. initHeaderMsg calls requireView, so this must only run
     * after the view has been created. It does not reload the ad or the favourite state.
     */
    fun setData(vodBean: VodBean, urlIndex: Int, playSourceIndex: Int) {
        mVodBean = vodBean
        this.urlIndex = urlIndex
        this.playSourceIndex = playSourceIndex
        initHeaderMsg()
        getSameTypeData()
    }


    /**
     * playActivity and the arguments must be set before initHeaderMsg runs, because it reads both
     * right away.
     */
    override fun initView() {
        super.initView()
        // The host activity must be a NewPlayActivity; otherwise this cast throws a
        // ClassCastException.
        playActivity = mActivity as NewPlayActivity
        arguments?.let {
            // mVodBean is lateinit and is read immediately by initHeaderMsg, so the arguments from
            // newInstance are required here.
            mVodBean = it.getParcelable<VodBean>(VOD_BEAN)!!
            urlIndex = it.getInt(URL_INDEX)
            playSourceIndex = it.getInt(PLAY_SOURCE_INDEX)
        }

        initHeaderMsg()
        initRewardVideoAd()
        getSameTypeData()
    }

    override fun getLayoutId() = R.layout.fragment_play_detail

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from login or from another screen refreshes the
        // favourite button.
        getCollectionState()
    }

    /**
     * Rebinds every episode chip so the highlight moves to the new index, then scrolls the list to
     * that chip.
     */
    fun changeCurIndex(urlIndex: Int) {
        this.urlIndex = urlIndex
        selectionAdapter.notifyDataSetChanged()
        scrollCurIndex(rvLastest)
    }

    /**
     * Finds every view through requireView, sets click listeners, fills in the metadata, builds
     * the source tabs and episode list, and sets up recommendations and comments. It runs from
     * both initView and setData, so every step must be safe to repeat on the same view.
     */
    private fun initHeaderMsg() {
        // 弹幕
        val tvAvDanmakubj = requireView().findViewById<LinearLayout>(R.id.tv_av_danmakubj)
        val inputBtn = requireView().findViewById<TextView>(R.id.text4)
        val sendBtn = requireView().findViewById<TextView>(R.id.text5)
        val danmuEt = requireView().findViewById<TextView>(R.id.tv_av_danmaku2)
        inputBtn.setOnClickListener(PipCommentClickListener(playActivity))
        // Sends the typed text together with the player's current position, converted to a string.
        sendBtn.setOnClickListener { sendDanmu(danmuEt.text.toString(), playActivity.videoView.currentPosition.toString()) }

        val tvTitle = requireView().findViewById<TextView>(R.id.item_tv_playinfo_title)
        val tvIntro = requireView().findViewById<TextView>(R.id.item_tv_playinfo_intro)
        val tvYear = requireView().findViewById<TextView>(R.id.item_tv_playinfo_year)
        val tvArea = requireView().findViewById<TextView>(R.id.item_tv_playinfo_area)
        val tvType = requireView().findViewById<TextView>(R.id.item_tv_playinfo_type)
        val tvScore = requireView().findViewById<TextView>(R.id.item_tv_playinfo_score)

        val tvLastest = requireView().findViewById<TextView>(R.id.tvLastest)
        val ivLastest = requireView().findViewById<ImageView>(R.id.iv_lastest)
        val tvClass = requireView().findViewById<TextView>(R.id.tvClass)
        val checkOrder = requireView().findViewById<CheckBox>(R.id.checkOrder)
        tlPlaySource = requireView().findViewById(R.id.tlPlaySource)
        tlPlaySource.clearOnTabSelectedListeners()

        rvLastest = requireView().findViewById(R.id.rvLastest)
        val vip = requireView().findViewById<LinearLayout>(R.id.iv_go_vip)


        val awvPlayerDown = requireView().findViewById<AdWebView>(R.id.awvPlayerDown)
        val startBean = MMkvUtils.Builds().loadStartBean("")
        val ads = startBean?.ads
        val player_down = ads?.player_down
        // This banner view is hidden here and nothing in this method shows it again. For users
        // without the SPUtils VIP flag, an active player_down ad with a non-empty description is
        // passed to MatchUtil.checkInteractionAd.
        awvPlayerDown.setVisibility(View.GONE)
        if (!SPUtils.getBoolean(context, "isVip")) {
            if (player_down != null&&player_down.status != 0) {
                val description: String? = player_down.description
                if (description != null && description.length != 0) {
                    MatchUtil.checkInteractionAd(context!!, player_down.description)
                }
            }
        }


        val bannerLayout = requireView().findViewById<FrameLayout>(R.id.bannerLayout)
        SPUtils.getBoolean(context, "isVip")
        // This VIP check uses the logged-in user's group_id rather than the SPUtils flag above. A
        // logged-out user always counts as non-VIP.
        val info = if (UserUtils.isLogin()) {
            UserUtils.getUserInfo()
        } else {
            null
        }

        var isVipUser: Boolean
        isVipUser = if (info != null) {
            // VIP 用户组的 group_id 为 3
            info.group_id == 3
        } else {
            false
        }

        // Objects.requireNonNull throws if no start bean is stored. With no ads block, the whole
        // item_tuijian section is hidden. With one, the VIP promo shows only to non-VIP users
        // whose player_down_isvip has status 1 and a non-empty description.
        val vipStartBean =
            Objects.requireNonNull(MMkvUtils.Builds().loadStartBean("")
            )
        if (vipStartBean!!.ads != null) {
            if (vipStartBean!!.ads!!.player_down_isvip != null) {
                val player_down = vipStartBean.ads.player_down_isvip


                if (!isVipUser) {
                    if (player_down.status == 1) {
                        if (player_down.description != null && player_down.description.length != 0) {
                            if (player_down.description.contains("||")) {
                                // The split is on the literal "||": "a||b" puts "a" into isvip_1
                                // and "b" into isvip_2, and any further parts are ignored. A
                                // description without "||" leaves the layout's texts in place, but
                                // the promo is still shown.
                                val split = player_down.description.split("||").toTypedArray()
                                (requireView().findViewById<View>(R.id.isvip_1) as TextView).text =
                                    split[0]
                                (requireView().findViewById<View>(R.id.isvip_2) as TextView).text =
                                    split[1]
                            }
                            vip.visibility = View.VISIBLE
                        } else {
                            vip.visibility = View.GONE
                        }
                    } else {
                        vip.visibility = View.GONE
                    }
                } else {
                    vip.visibility = View.GONE
                }
            } else {
                vip.visibility = View.GONE
            }
        } else {
            (requireView().findViewById<View>(R.id.item_tuijian) as LinearLayout).visibility =
                View.GONE
        }


        // 评分
        requireView().findViewById<TextView>(R.id.item_tv_playinfo_grade)
            .setOnClickListener { score() }
        // 收藏
        requireView().findViewById<TextView>(R.id.item_tv_playinfo_collect).setOnClickListener {
            // Logged-in users delete or add the favourite depending on isCollected. Everyone else
            // is sent to the login screen.
            if (UserUtils.isLogin()) {
                if (isCollected) {
                    uncollection()
                } else {
                    collection()
                }
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }


        requireView().findViewById<TextView>(R.id.item_tv_playinfo_download)
            .setOnClickListener(HeaderDownloadClickListener(this))

        // 纠错
        requireView().findViewById<TextView>(R.id.iv_error_player).setOnClickListener {
            val playList = playActivity.playList
            // The episode name is included only when urlIndex falls inside playActivity.playList;
            // otherwise the text reads 未知.
            val feedbackText =
                if (playList != null && urlIndex >= 0 && urlIndex < playList.size) {
                    "视频《${mVodBean.vod_name}》播放失败\n" +
                            "播放源：${playActivity.playFrom.player_info.show}\n" +
                            "视频序列：${playList[urlIndex].name}\n" +
                            "请及时修复！"
                } else {
                    "视频《${mVodBean.vod_name}》播放失败\n" +
                            "播放源：${playActivity.playFrom.player_info.show}\n" +
                            "视频序列：未知\n" +
                            "请及时修复！"
                }
            FeedbackActivity.start(mActivity, feedbackText)
        }


        // 分享
        requireView().findViewById<TextView>(R.id.item_tv_playinfo_share).setOnClickListener {
            // Logged-out users go to login. Otherwise the name, cover, type, year, area, classes
            // and blurb are passed as extras, with class commas turned into " / ", so "a,b"
            // becomes "a / b".
            if (!UserUtils.isLogin()) {
                ActivityUtils.startActivity(LoginActivity::class.java)
            } else {
                val intent = Intent(mActivity, ShareActivity::class.java)
                intent.putExtra("vom_name", mVodBean.vodName)
                intent.putExtra("vod_pic", mVodBean.vodPic)
                Log.e("wqddg", mVodBean.toString())
                intent.putExtra("vod_class_typeName", mVodBean.type.typeName)
                intent.putExtra("vod_class_year", mVodBean.vod_year)
                intent.putExtra("vod_class_area", mVodBean.vod_area)
                intent.putExtra("vod_class_class", mVodBean.vod_class.replace(",", " / "))
                intent.putExtra("vod_blurd", mVodBean.vodBlurb)
                startActivity(intent)
            }


        }


        // The text and the arrow next to it both open the activity's playlist.
        tvLastest.setOnClickListener {
            playActivity.showPlayList()
        }

        // Logged-in users open PayActivity with the extra type set to 1.
        requireView().findViewById<LinearLayout>(R.id.iv_go_vipm).setOnClickListener {
            if(!UserUtils.isLogin()) {
                LoginActivity.start()
            }else{
                val intent = Intent(activity, PayActivity::class.java)
                intent.putExtra("type", 1)
                ActivityUtils.startActivity(intent)

            }

        }



        ivLastest.setOnClickListener {
            playActivity.showPlayList()
        }

        // 绑定数据
        tvTitle.text = mVodBean.vod_name
        tvYear.text = mVodBean.vod_year
        tvArea.text = mVodBean.vod_area
        tvType.text = mVodBean.type.typeName
        // Appends 分 to the score, so 8.5 is shown as "8.5分".
        tvScore.text = "${mVodBean.vod_score}分"
        tvClass.text = mVodBean.vod_class.replace(",", " / ")
        tvIntro.setOnClickListener {
            playActivity.showSummary()
        }
        // When the remarks are empty, tvLastest keeps whatever text it already had and the arrow
        // is hidden.
        if (mVodBean.vodRemarks.isNotEmpty()) {
            tvLastest.text = mVodBean.vodRemarks
            ivLastest.visibility = View.VISIBLE
        } else {
            ivLastest.visibility = View.GONE
        }




        // 选集列表
        vod_play_list = mVodBean.vod_play_list

        // A horizontal row of episode chips that shares the single lazily created
        // selectionAdapter.
        rvLastest.layoutManager = LinearLayoutManager(mActivity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rvLastest.adapter = selectionAdapter
        // Only the episodes of the source at playSourceIndex go into the adapter, while every
        // source gets a tab. Clearing both first keeps a rerun from setData from duplicating them;
        // the tab listener was cleared above, so re-adding the tabs parses nothing and the rerun
        // adds the only listener.
        if (vod_play_list.isNotEmpty()) {
            selectionAdapter.data.clear()
            tlPlaySource.removeAllTabs()
            for (index in vod_play_list.indices) {
                val playFromBean = vod_play_list[index]
                val player_info = playFromBean.player_info
                val episodes = playFromBean.urls
                var playerTitle: String? = player_info.show
                // A source with an empty display name is labelled 默认.
                if (StringUtils.isEmpty(playerTitle)) {
                    playerTitle = "默认"
                }

                if (index == playSourceIndex) {
                    selectionAdapter.addData(episodes)
                }

                val tab = tlPlaySource.newTab().setText(playerTitle)
                tlPlaySource.addTab(tab)
            }
        }

        // onTabSelected picks the source by selectedTabPosition, replaces the episode list with
        // that source's urls, and hands the source and its position to
        // playActivity.changePlaySource.
        tlPlaySource.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                Log.d("", "")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Log.d("", "")
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                val curTabPlayList = vod_play_list[tlPlaySource.selectedTabPosition]
                selectionAdapter.setNewData(curTabPlayList.urls)
                playActivity.changePlaySource(curTabPlayList, tlPlaySource.selectedTabPosition)
            }
        })
        // TabLayout auto-selects the first tab added, and no listener was attached at that point.
        // So for index 0, select only triggers onTabReselected, while for index 2, onTabSelected
        // fires and calls playActivity.changePlaySource.
        tlPlaySource.getTabAt(playSourceIndex)?.select()
        scrollCurIndex(rvLastest)
        // 推荐列表
        val rvRecommand = requireView().findViewById<RecyclerView>(R.id.rvRecommand)
        val tvChange = requireView().findViewById<TextView>(R.id.tvChange)
        val tvSameType = requireView().findViewById<TextView>(R.id.tvSameType)
        val item_tuijian = requireView().findViewById<LinearLayout>(R.id.item_tuijian)


        val tvSameActor = requireView().findViewById<TextView>(R.id.tvSameActor)
        // A horizontal divider drawn with the divider_image drawable.
        val itemDecoration = MyDividerItemDecoration(mActivity, RecyclerView.HORIZONTAL, false)
            .apply {
                setDrawable(mActivity.resources.getDrawable(R.drawable.divider_image))
            }
        // setData reruns this on the same view, which keeps its one divider.
        if (rvRecommand.itemDecorationCount == 0) rvRecommand.addItemDecoration(itemDecoration)


        // 创建 GridLayoutManager 并设置自定义的 SpanSizeLookup
        val layoutManager = GridLayoutManager(mActivity, 3)
        // Every recommendation takes one of the three columns, which matches the default lookup.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        rvRecommand.layoutManager = layoutManager

        rvRecommand.adapter = recommendAdapter
        // Fetches the next page for whichever recommendation type is currently active.
        tvChange.setOnClickListener {
            when (curType) {
                0 -> {
                    getSameTypeData()
                }
                1 -> {
                    getSameActorData()
                }
            }
        }
        // Tapping the active type does nothing. Otherwise the labels are recoloured and that
        // type's own page counter is used for the load.
        tvSameType.setOnClickListener {
            if (curType == 0) {
                return@setOnClickListener
            }
            curType = 0
            tvSameType.setTextColor(ColorUtils.getColor(R.color.colorPrimary))
            tvSameActor.setTextColor(ColorUtils.getColor(R.color.my_gray))
            getSameTypeData()
        }
        // Reverses the urls of every source in place, reloads the chips for
        // playActivity.playSourceIndex, and asks the activity to reselect urlIndex. The number
        // itself stays the same, so with 10 episodes and urlIndex 2 the selection moves to the
        // episode that used to be at 7.
        checkOrder.setOnCheckedChangeListener { _, ischeckd ->
            val vod_play_list = mVodBean.vod_play_list
            for (vodPlayList in vod_play_list) {
                val urls = vodPlayList.urls
                urls.reverse()
            }
            val curPlayFrom = mVodBean.vod_play_list[playActivity.playSourceIndex]

            selectionAdapter.setNewData(curPlayFrom.urls)
            this.isOrder = !ischeckd
            playActivity.changeSelection(this.urlIndex, true)

        }
        // Mirrors the same-type handler: it is a no-op when already active, and otherwise it
        // switches the labels and loads by actor.
        tvSameActor.setOnClickListener {
            if (curType == 1) {
                return@setOnClickListener
            }
            curType = 1
            tvSameType.setTextColor(ColorUtils.getColor(R.color.my_gray))
            tvSameActor.setTextColor(ColorUtils.getColor(R.color.colorPrimary))
            getSameActorData()

        }
        // 评论
        val rvComment = requireView().findViewById<RecyclerView>(R.id.rvComment)
        rvComment.layoutManager = LinearLayoutManager(mActivity)
        rvComment.adapter = commentAdapter
        // The comment list is reloaded every time the header is rebuilt.
        getCommentData()
    }


    /**
     * Empty text only shows a toast. Otherwise the danmaku is sent in white with the given
     * position string, and SendDanmuObserver handles the reply.
     */
    private fun sendDanmu(danmuContent: String, videoPosition: String) {
        if (danmuContent.isEmpty()) {
            ToastUtils.showShort("请输入弹幕！")
            return
        }
        val service = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(service)) return
        Log.d("弹幕内容", "onSuccess: $danmuContent")
        Log.d("视频ID", "onSuccess: ${mVodBean.vod_id}")
        Log.d("这个是啥", "onSuccess: ${System.currentTimeMillis()}")
        val call = service.sendDanmu(
            danmuContent,
            mVodBean.vod_id.toString(),
            "#FFFFFF",
            videoPosition
        )
        RequestManager.execute(mActivity, call, SendDanmuObserver())
    }


    /**
     * Exits with a log entry when there is no adapter or the index is outside the list. For
     * example, urlIndex 5 with 3 items does nothing. Otherwise it starts a smooth scroll, then
     * jumps so the chip sits at the list's start with a 0 offset. Any exception is logged rather
     * than thrown.
     */
    private fun scrollCurIndex(rvLastest: RecyclerView) {
        try {
            // Check if the adapter and data are valid
            val adapter = rvLastest.adapter
            if (adapter == null || urlIndex < 0 || urlIndex >= adapter.itemCount) {
                LogUtils.e("scrollCurIndex error: invalid urlIndex=$urlIndex, adapter itemCount=${adapter?.itemCount}")
                return
            }

            // Perform the scrolling operation
            rvLastest.smoothScrollToPosition(urlIndex)

            // Align the current item to the start of the list
            (rvLastest.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(urlIndex, 0)
        } catch (e: Exception) {
            LogUtils.e("Error in scrollCurIndex: ${e.message}", e)
        }
    }


    /**
     * Adds the favourite. On success it sets isCollected and switches the icon and label, and
     * errors are ignored. Bounds must be set because setCompoundDrawables draws nothing for a
     * drawable without bounds.
     */
    private fun collection() {
        val service = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(service)) return
        RequestManager.execute(
            this,
            service.collect("1", mVodBean.vod_id.toString(), "2"),
            object : BaseObserver<String>() {
                override fun onSuccess(data: String) {
                    ToastUtils.showShort("已收藏")
                    val drawable = mActivity.getDrawable(R.drawable.playsc2)
                    isCollected = true
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    }
                    val textView =
                        requireView().findViewById<TextView>(R.id.item_tv_playinfo_collect)
                    textView.setCompoundDrawables(null, drawable, null, null)
                    textView.text = "已收藏"
                }

                override fun onError(e: ResponseException) {
                }
            })
    }

    /**
     * Deletes the favourite. On success it clears isCollected and restores the plain icon and the
     * 收藏 label, and errors are ignored.
     */
    private fun uncollection() {
        val service = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(service)) return
        RequestManager.execute(
            this,
            service.deleteCollect(mVodBean.vod_id.toString(), "2"),
            object : BaseObserver<String>() {
                override fun onSuccess(data: String) {
                    ToastUtils.showShort("取消成功")
                    isCollected = false
                    val drawable = mActivity.getDrawable(R.drawable.playsc)
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    }
                    val textView =
                        requireView().findViewById<TextView>(R.id.item_tv_playinfo_collect)
                    textView.setCompoundDrawables(null, drawable, null, null)
                    textView.text = "收藏"
                }

                override fun onError(e: ResponseException) {
                }
            })
    }

    /**
     * Scans the favourites 100 at a time. With 230 favourites and this video on the third page,
     * pages 1 and 2 come back full without a match, and page 3 (30 items) finds it. Logged-out
     * users trigger no request, and the button stays as it is.
     */
    private fun getCollectionState(page: Int = 1) {
        if (UserUtils.isLogin()) {
            val service = Retrofit2Utils.createByGson(VodService::class.java)
            if (AgainstCheatUtil.showWarn(service)) return
            RequestManager.execute(
                this,
                service.getCollectList(page.toString(), "100", "2"),
                object :
                    BaseObserver<Page<CollectionBean>>() {
                    override fun onSuccess(data: Page<CollectionBean>) {
                        val collectBeans = data.list
                        // Read afresh each time, so a favourite removed elsewhere shows as 收藏.
                        isCollected = false
                        for (collectBean in collectBeans) {
                            if (collectBean.data.id == mVodBean.vod_id) {
                                isCollected = true
                                break
                            }
                        }
                        // A full page may not be the last: the next one is read before the state is shown.
                        if (!isCollected && collectBeans.size == 100) {
                            getCollectionState(page + 1)
                            return
                        }
                        if (isCollected) {
                            val drawable = mActivity.getDrawable(R.drawable.playsc2)
                            if (drawable != null) {
                                drawable.setBounds(
                                    0,
                                    0,
                                    drawable.minimumWidth,
                                    drawable.minimumHeight
                                )
                            }
                            val textView =
                                requireView().findViewById<TextView>(R.id.item_tv_playinfo_collect)
                            textView.setCompoundDrawables(null, drawable, null, null)
                            textView.text = "已收藏"
                        } else {
                            val drawable = mActivity.getDrawable(R.drawable.playsc)
                            if (null != drawable) {
                                drawable.setBounds(
                                    0,
                                    0,
                                    drawable.minimumWidth,
                                    drawable.minimumHeight
                                )
                            }
                            val textView =
                                requireView().findViewById<TextView>(R.id.item_tv_playinfo_collect)
                            textView.setCompoundDrawables(null, drawable, null, null)
                            textView.text = "收藏"
                        }
                    }

                    override fun onError(e: ResponseException) {
                    }
                })
        }
    }

    /**
     * The anti-cheat check runs once before the dialog opens and again before sending. A score of
     * 0 shows a toast and keeps the dialog open; any other score closes it and is sent as a
     * string, so 4.5 goes as "4.5".
     */
    private fun score() {
        val vodService = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(vodService)) return
        ScoreDialog(mActivity).setOnScoreSubmitClickListener(object :
            ScoreDialog.OnScoreSubmitClickListener {
            override fun onScoreSubmit(scoreDialog: ScoreDialog, score: Float) {
                if (score == 0f) {
                    ToastUtils.showShort("评分不能为空!")
                } else {
                    scoreDialog.dismiss()
                    val service = Retrofit2Utils.createByGson(VodService::class.java)
                    if (AgainstCheatUtil.showWarn(service)) return
                    RequestManager.execute(
                        this@VideoDetailFragment,
                        service.score(mVodBean.vod_id.toString(), score.toString()),
                        ScoreSubmitObserver()
                    )
                }
            }
        }).show()
    }

    /**
     * Posts a reply to a comment on this video. The reply carries the target comment's id and pid,
     * and ReplayCommentObserver receives the fragment.
     */
    private fun replayComment(commentContent: String, commentId: String, commentPid: String) {
        val service = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(service)) return
        RequestManager.execute(
            this,
            service.replayComment(
                commentContent,
                "1",
                mVodBean.vod_id.toString(),
                commentId,
                commentPid
            ), ReplayCommentObserver(this)
        )
    }

    /** 本视频的评论 */
    fun getCommentData() {
        // Replaces the comment list with the list from the returned page. Errors leave the current
        // list untouched.
        val vod = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(vod)) return
        RequestManager.execute(this, vod.getCommentList(mVodBean.vod_id.toString()), object : BaseObserver<Page<CommentBean>>() {
            override fun onSuccess(data: Page<CommentBean>) {
                commentAdapter.setNewData(data.list)
            }

            override fun onError(e: ResponseException) {
            }
        })
    }

    /** 点一条评论回复它；未登录先去登录 */
    private fun replyTo(comment: CommentBean) {
        // The dialog's title names the comment's author, and the submitted text is sent as a reply
        // to that comment's id and pid.
        if (!UserUtils.isLogin()) {
            ActivityUtils.startActivity(LoginActivity::class.java)
            return
        }
        val dialog = CommentDialog(mActivity, "回复 ${comment.comment_name}")
        dialog.setOnCommentSubmitClickListener(object : CommentDialog.OnCommentSubmitClickListener {
            override fun onCommentSubmit(content: String) {
                replayComment(content, comment.comment_id.toString(), comment.comment_pid.toString())
            }
        })
        dialog.show()
    }

    /**
     * Requests six videos sharing this video's type_id and vod_class at curSameTypePage. The page
     * counter advances only when the reply has items.
     */
    private fun getSameTypeData() {
        val vod = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(vod)) return
        RequestManager.execute(
            this,
            vod.getSameTypeList(
                mVodBean.type_id,
                mVodBean.vod_class,
                curSameTypePage,
                6
            ),
            object :
                BaseObserver<Page<VodBean>>() {
                override fun onSuccess(data: Page<VodBean>) {
                    val vodBeans = data.list
                    if (vodBeans.isNotEmpty()) {
                        curSameTypePage++
                        recommendAdapter.setNewData(data.list)
                    }
                }

                override fun onError(e: ResponseException) {
                }
            })
    }

    /**
     * Requests six videos matching this video's type_id and actors at curSameActorPage, with the
     * same advance-only-on-items rule.
     */
    private fun getSameActorData() {
        val vod = Retrofit2Utils.createByGson(VodService::class.java)
        if (AgainstCheatUtil.showWarn(vod)) return
        RequestManager.execute(
            this,
            vod.getSameActorList(
                mVodBean.type_id,
                mVodBean.vod_actor,
                curSameActorPage,
                6
            ),
            object :
                BaseObserver<Page<VodBean>>() {
                override fun onSuccess(data: Page<VodBean>) {
                    val vodBeans = data.list
                    if (vodBeans.isNotEmpty()) {
                        recommendAdapter.setNewData(data.list)
                        curSameActorPage++
                    }
                }

                override fun onError(e: ResponseException) {
                }
            })
    }

    fun changePlaysource(playSourceIndex: Int) {
        // A tab other than the current one runs onTabSelected, which reloads the episode list and
        // calls back into playActivity.changePlaySource. An already selected tab only triggers
        // onTabReselected, so the round trip does not repeat. Before the view exists, initView
        // reads the index back and initHeaderMsg selects that tab once the tabs are built.
        if (view == null) {
            // requireArguments throws if the fragment was created without an arguments bundle.
            requireArguments().putInt(PLAY_SOURCE_INDEX, playSourceIndex)
            return
        }
        tlPlaySource.getTabAt(playSourceIndex)?.select()
    }

    /**
     * Both adapters are created on first use, so reruns of initHeaderMsg reattach the same
     * instances instead of building new ones.
     */
    private val recommendAdapter: RecommendAdapter by lazy(RecommendAdapterProvider(this))

    private val selectionAdapter: SelectionAdapter by lazy(SelectionAdapterProvider(this))

    private val commentAdapter: CommentAdapter by lazy {
        // Tapping a comment opens the reply flow for that item.
        CommentAdapter().apply { setOnItemClickListener { _, _, i -> replyTo(getItem(i)) } }
    }

    /**
     * Declared inner so it can read the fragment's mVodBean and urlIndex while binding. Each chip
     * gets wrap-content width and a height of 50dp.
     */
    inner class SelectionAdapter :
        BaseQuickAdapter<UrlBean, BaseViewHolder>(R.layout.item_video_source) {
        override fun convert(helper: BaseViewHolder, item: UrlBean) {
            if (mVodBean.type_id == 3) {
                helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ConvertUtils.dp2px(50f)
                }
            } else {
                helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ConvertUtils.dp2px(50f)
                }


            }
            // 这段代码是set view的颜色
            if (helper.layoutPosition == urlIndex) {
                helper.setTextColor(R.id.tv, ColorUtils.getColor(R.color.userTopBg))

            } else {
                helper.setTextColor(R.id.tv, ColorUtils.getColor(R.color.my_gray))
            }
            helper.setText(R.id.tv, item.name)
        }
    }

    class RecommendAdapter : BaseQuickAdapter<VodBean, BaseViewHolder>(R.layout.item_card_child){
        /**
         * The tip view is always hidden. Only the title, remarks and cover are bound.
         */
        override fun convert(helper: BaseViewHolder, item: VodBean) {
            helper.setVisible(R.id.item_tv_card_child_tip, false)
            helper.setText(R.id.item_tv_card_child_title, item.vodName)
            helper.setText(R.id.item_tv_card_child_up_title, item.vodRemarks)
            // 使用 Glide 加载图像并设置布局参数
            val cover = item.vod_pic
            val ivCover = helper.getView<ImageView>(R.id.item_iv_card_child_icon)
            // 设置 ImageView 的高度
            val layoutParams = ivCover.layoutParams
            // The cover height is 1.4 times a third of the screen width minus 4dp. For example,
            // 1080 px wide at density 3 gives (1080 − 12) / 3 × 1.4 ≈ 498 px.
            layoutParams.height = ((DensityUtils.getScreenWidth(LitePalApplication.getContext()) - DensityUtils.dp2px(LitePalApplication.getContext(),4f)) / 3 * 1.4f).toInt()
            ivCover.layoutParams = layoutParams
            // 定义多个转换
            val multiTransformation = MultiTransformation(
                CenterCrop(),  // 将图片裁剪为居中裁剪
                RoundedCornersTransformation(15, 8, RoundedCornersTransformation.CornerType.ALL) // 应用圆角
            )

            // Loads the cover center-cropped with rounded corners, and DiskCacheStrategy.ALL
            // caches both the source and the transformed image on disk.
            Glide.with(helper.itemView.context)
                .load(cover)
                .thumbnail(1.0f)
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivCover)
        }
    }


    class CommentAdapter : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_hot_comment) {
        override fun convert(helper: BaseViewHolder, data: CommentBean?) {
            data ?.let {
                helper.setText(R.id.tvUser, it.comment_name)
                // comment_time is multiplied by 1000 to turn seconds into the milliseconds that
                // TimeUtils expects, so 1,700,000,000 becomes 1,700,000,000,000.
                helper.setText(R.id.tvTime, TimeUtils.millis2String(it.comment_time * 1000))
                helper.setText(R.id.tvComment, it.comment_content)
                if (it.group_id == 2) {
                }else if (it.group_id > 2) {
                }
                val iv = helper.getView<ImageView>(R.id.iv)
                // 使用 Glide 加载头像图片
                if (it.user_portrait.isNotEmpty()) {
                    Glide.with(helper.convertView)
                        .load(ApiConfig.MOGAI_BASE_URL + "/" + it.user_portrait)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(iv)
                } else {
                    Glide.with(helper.convertView)
                        .load(R.drawable.ic_default_avator)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(iv)
                }
            }
        }

    }
    var curFailIndex = -1


    var curParseIndex = 0

    /**
     * Stays null until a loaded reward ad is stored here. isRewardVideoAdReady, showRewardVideoAd
     * and setRewardVideoAdInteractionListener all check it first.
     */
    var mTTRewardVideoAd: TTRewardVideoAd? = null

    private var lastCommentTimestamp: Long = 0

    /**
     * Shows the reward ad when it is ready. Otherwise loadAndShowRewardVideoAd takes over and
     * decides between the ad and the caching sheet.
     */
    fun showDownloadAd() {
        Log.d("DownloadAd", "准备显示下载前的广告")

        if (isRewardVideoAdReady()) {
            showRewardVideoAd()
        } else {
            // 如果广告未准备好，尝试加载并显示
            loadAndShowRewardVideoAd()
        }
    }
    /**
     * Builds a bottom sheet with one square per episode of playActivity.playFrom. Tapping a square
     * starts an M3U8 download titled with the video name and episode name. The sheet is only shown
     * when both the play list and those episodes are non-empty.
     */
    fun startCache() {
        // The activity is null once the fragment is detached, and then nothing is shown.
        val dialog = this.activity?.let { BottomSheetDialog(it) } ?: return
        // 创建BottomSheetDialog
        val bottomSheetView = LayoutInflater.from(activity).inflate(R.layout.cache_all_list_layout, null)
        dialog.setContentView(bottomSheetView)
        // Makes the design_bottom_sheet container transparent, so only the inflated layout's own
        // background is visible.
        dialog.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)

        // 创建正方形数据列表
        val squares: MutableList<Square> = ArrayList()
        if (vod_play_list.isNotEmpty()) {
            val playFromBean = playActivity.playFrom
            val episodes = playFromBean.urls
            if (episodes.isNotEmpty()) {
                for (i in episodes.indices) {
                    val text = episodes[i].name
                    val clickListener = View.OnClickListener { DownloadPresenter.download(requireContext(), "${playActivity.mVodBean.vod_name} $text", episodes[i].url) }
                    val square = Square(text, clickListener)
                    square.isSelected = false
                    square.finished = false

                    // 检查缓存状态
                    val download = DownloadPresenter.getM3u8DownLoading(episodes[i].url)
                    // An episode that is downloading is marked selected. A finished one is then
                    // marked finished and unselected, so a finished download wins over an active
                    // one.
                    if (download.isNotEmpty()) {
                        square.isSelected = true
                    }
                    val m3u8Done = DownloadPresenter.getM3u8Done(episodes[i].url)
                    if (m3u8Done.isNotEmpty()) {
                        square.isSelected = false
                        square.finished = true
                    }

                    squares.add(square)
                }
                //多类型适配器
                val items = TreeSet<Square>()
                val adapter = MultiTypeAdapter()
                adapter.register(Square::class.java, SquareViewBinder(items))
                adapter.items = squares
                val rv = bottomSheetView.findViewById<RecyclerView>(R.id.all_list)
                val closeButton = bottomSheetView.findViewById<ImageView>(R.id.close)
                val title = bottomSheetView.findViewById<TextView>(R.id.title)
                val downCenter = bottomSheetView.findViewById<TextView>(R.id.down_center)

                // Opens the download centre if the fragment is still attached, and closes the
                // sheet in either case.
                downCenter.setOnClickListener {
                    val currentActivity = activity
                    if (currentActivity != null) {
                        AllDownloadActivity.start(currentActivity)
                    }
                    dialog.dismiss() // 关闭 BottomSheetDialog
                }

                title.text = "缓存剧集"

                // 创建网格布局管理器
                val layoutManager = GridLayoutManager(activity, 3)
                layoutManager.orientation = RecyclerView.VERTICAL
                rv.addItemDecoration(GridItemDecoration(activity, R.drawable.grid_item_decor))
                rv.layoutManager = layoutManager
                rv.adapter = adapter

                // 显示 BottomSheetDialog
                dialog.show()

                closeButton.setOnClickListener { dialog.dismiss() }

            }
        }

    }

    /**
     * Returns without loading when ad_jili_2_status is 0, which is also its value when unset.
     * Otherwise it loads a reward ad for the code id stored under ad_jili_2, and
     * RewardVideoAdLoadListener receives this fragment.
     */
    private fun initRewardVideoAd() {

        if (SPUtils.getInt(context, "ad_jili_2_status", 0) == 0) return
        val adUnitId = SPUtils.getString(context, "ad_jili_2", "YOUR_REWARD_AD_CODE_ID")
        val adSlot = AdSlot.Builder()
            .setCodeId(adUnitId)
            .setOrientation(2)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject("pangle", "pangleRewardCustomData")
                    .build()
            )
            .build()
        TTAdSdk.getAdManager().createAdNative(requireContext())
            .loadRewardVideoAd(adSlot, RewardVideoAdLoadListener(fragment = this))
    }

    /**
     * Attaches RewardVideoInteractionListener only when an ad object exists; without one, this
     * call does nothing.
     */
    fun setRewardVideoAdInteractionListener() {
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd!!.setRewardAdInteractionListener(RewardVideoInteractionListener(this))
        }
    }

    /**
     * There are three outcomes. A ready ad is shown over the activity. An ad that is not ready
     * yet, or a missing ad, shows a toast and opens the caching sheet straight away.
     */
    fun showRewardVideoAd() {
        if (mTTRewardVideoAd != null) {
            // 检查广告是否准备好
            if (mTTRewardVideoAd!!.mediationManager.isReady) {
                // 广告已准备好，可以直接展示
                mTTRewardVideoAd!!.showRewardVideoAd(requireActivity())
                Log.d("RewardVideoAd", "VideoDetailFragment - 开始展示激励视频广告")
            } else {
                // 广告还未准备好，绕过广告直接下载
                Log.w("RewardVideoAd", "VideoDetailFragment - 激励视频广告尚未准备好")
                Toast.makeText(requireContext(), "广告尚未准备好，直接开始下载", Toast.LENGTH_SHORT).show()
                startCache() // 绕过广告直接下载
            }
        } else {
            // 如果没有加载广告，直接执行下载操作
            Log.w("RewardVideoAd", "VideoDetailFragment - 激励视频广告对象为空")
            Toast.makeText(requireContext(), "广告加载中，直接开始下载", Toast.LENGTH_SHORT).show()
            startCache()
        }
    }

    // 检查广告是否准备好
    fun isRewardVideoAdReady(): Boolean {
        // A null mediationManager counts as not ready, because the comparison with true fails.
        return mTTRewardVideoAd != null && mTTRewardVideoAd!!.mediationManager?.isReady == true
    }

    // 尝试加载广告并在准备好后显示
    fun loadAndShowRewardVideoAd() {
        // 如果已经准备好，直接显示
        if (isRewardVideoAdReady()) {
            showRewardVideoAd()
            return
        }

        // 否则尝试初始化并加载广告
        initRewardVideoAd()

        // 给广告一些加载时间：加载好了就展示（关闭后开始下载），加载超时仍然无法显示，则直接下载
        Handler().postDelayed({
            if (!isRewardVideoAdReady()) {
                Log.w("RewardVideoAd", "广告加载超时，直接开始下载")
                startCache()
            } else if (activity != null) {
                showRewardVideoAd()
            }
        }, 2000) // 2秒后检查
    }


}
