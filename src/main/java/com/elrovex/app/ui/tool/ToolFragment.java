/*
 * Builds a tools home screen: a rotating banner with page dots, five grids of tools grouped by a
 * numeric type, an inline search that swaps the grids for a results grid, and a timer that may
 * show a full-screen video ad. initView wires the views, creates the shared lists, builds adapters
 * over them, and then starts two network requests. Those requests' callbacks clear and refill the
 * same lists and notify the adapters. Clicks on tools and banners are routed by tool name or
 * banner type to local activities, an in-app web view, or a mini program launch through the WX
 * API. onResume, onPause and onHiddenChanged start and stop both the banner rotation and the ad
 * timer, and isFragmentVisible plus stored preferences decide whether an ad may load or show.
 */
package com.elrovex.app.ui.tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.fragment.BaseFragment;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.elrovex.app.R;
import com.elrovex.app.WXLoginHelper;
import com.elrovex.app.base.BackMainFragment;
import com.elrovex.app.base.observer.LoadingObserver;
import com.elrovex.app.bean.BannerListResponse;
import com.elrovex.app.bean.ToolBean;
import com.elrovex.app.bean.ToolListResponse;
import com.elrovex.app.download.SPUtils;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.ui.game.WebViewActivity;
import com.elrovex.app.utils.AgainstCheatUtil;
import com.elrovex.app.utils.Retrofit2Utils;

import java.util.ArrayList;
import java.util.List;

public class ToolFragment extends BaseFragment implements BackMainFragment {
    /**
     * Its text listener switches between the category view and search results; empty text returns
     * to the category view.
     */
    private EditText etSearch;
    private ViewPager2 vpBanner;
    private LinearLayout llIndicator;
    private RecyclerView rvHotApps;
    private RecyclerView rvGameApps;
    private RecyclerView rvYuleApps;
    private RecyclerView rvContentApps;
    private RecyclerView rvOtherApps;
    // 数据
    private List<ToolBean> allTools;
    /**
     * Category lists for types 0 to 4. Each is created once in initToolData and handed to its
     * adapter, then cleared and refilled in place by updateToolListFromNetwork, so the list
     * objects given to the adapters are never replaced.
     */
    private List<ToolBean> hotTools;
    private List<ToolBean> gameTools;
    private List<ToolBean> yuleTools;
    private List<ToolBean> contentTools;
    private List<ToolBean> otherTools;
    private List<BannerListResponse.BannerItem> bannerList;
    // 适配器
    private ToolAdapter hotAdapter;
    private ToolAdapter gameAdapter;
    private ToolAdapter yuleAdapter;
    private ToolAdapter contentAdapter;
    private ToolAdapter otherAdapter;
    /**
     * Built over bannerList; updateBannerList is later called with that same list after each
     * refill.
     */
    private BannerAdapter bannerAdapter;
    // 轮播相关
    private Handler bannerHandler;
    /**
     * Current rotation task; stopBannerAutoPlay removes it from bannerHandler, and
     * startBannerAutoPlay replaces it with a fresh one after removing the old one.
     */
    private Runnable bannerRunnable;
    /**
     * Shared by the page-change callback and the rotation task, so after a manual swipe the next
     * automatic step continues from the page the user chose.
     */
    private int currentBannerPosition = 0;
    // 搜索相关
    private LinearLayout llBannerContainer;
    private LinearLayout llHotAppsContainer;
    private LinearLayout llGameAppsContainer;
    private LinearLayout llYuleAppsContainer;
    private LinearLayout llContentAppsContainer;
    private LinearLayout llOtherAppsContainer;
    /**
     * Shown instead of the banner and the five section containers while isSearchMode is true.
     */
    private LinearLayout llSearchResultContainer;
    private RecyclerView rvSearchResult;
    private TextView tvSearchEmpty;
    /**
     * Backs searchAdapter; performSearch clears and refills it rather than replacing it.
     */
    private List<ToolBean> searchResults;
    private ToolAdapter searchAdapter;
    /**
     * Guards showSearchView and showNormalView so that each keystroke does not redo the visibility
     * changes or restart the banner rotation.
     */
    private boolean isSearchMode = false;
    //广告
    private TTAdNative mTTAdNative;
    /**
     * Ad from the latest successful load; set to null when it closes, when a show is refused, and
     * on hide, pause and destroy.
     */
    private TTFullScreenVideoAd mFullScreenAd;
    /**
     * Posts the ad check task, which reposts itself every 60000 ms (one minute) while canShowAd
     * holds.
     */
    private Handler mAdHandler = new Handler();
    /**
     * Null when no ad timer is running; stopTimer uses it both to remove the pending post and as
     * its running flag.
     */
    private Runnable mAdRunnable;


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static ToolFragment newInstance() {
        Bundle args = new Bundle();
        ToolFragment fragment = new ToolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool;
    }

    /**
     * Order matters here: the lists must exist before adapters are built over them, and the two
     * requests start last so their callbacks find the adapters and views already in place.
     */
    @Override
    protected void initView() {
        super.initView();

        // 初始化控件
        etSearch = getView().findViewById(R.id.et_search);
        ImageView ivVoice = getView().findViewById(R.id.iv_voice);
        vpBanner = getView().findViewById(R.id.vp_banner);
        llIndicator = getView().findViewById(R.id.ll_indicator);
        rvHotApps = getView().findViewById(R.id.rv_hot_apps);
        rvGameApps = getView().findViewById(R.id.rv_game_apps);
        rvYuleApps = getView().findViewById(R.id.rv_yule_apps);
        rvContentApps = getView().findViewById(R.id.rv_content_apps);
        rvOtherApps = getView().findViewById(R.id.rv_other_apps);

        // 语音按钮点击事件：清空搜索框
        if (ivVoice != null) {
            // Clearing the text fires the watcher with an empty keyword, which returns to the
            // category view; clearFocus then takes focus off the box.
            ivVoice.setOnClickListener(v -> {
                etSearch.setText("");
                etSearch.clearFocus();
            });
        }
        // loadFullScreenAd calls mTTAdNative without a null check, so the loader is created here
        // before any ad load can happen.
        initAd();

        // 初始化搜索相关视图
        llBannerContainer =  getView().findViewById(R.id.ll_banner_container);
        llHotAppsContainer =  getView().findViewById(R.id.ll_hot_apps_container);
        llGameAppsContainer = getView().findViewById(R.id.ll_gamp_apps_container);
        llYuleAppsContainer =  getView().findViewById(R.id.ll_yule_apps_container);
        llContentAppsContainer =  getView().findViewById(R.id.ll_content_apps_container);
        llOtherAppsContainer = getView().findViewById(R.id.ll_other_apps_container);
        llSearchResultContainer =  getView().findViewById(R.id.ll_search_result_container);
        rvSearchResult =  getView().findViewById(R.id.rv_search_result);
        tvSearchEmpty =  getView().findViewById(R.id.tv_search_empty);

        // 初始化数据
        initToolData();
        // Both data lists are created empty at this point. setupBanner and setupRecyclerViews hand
        // these lists to adapters, so moving these calls later would pass null lists to the
        // adapters.
        initBannerData();

        // 设置Banner
        setupBanner();

        // 设置RecyclerView
        setupRecyclerViews();

        // 设置搜索功能
        setupSearch();

        // 初始化Banner列表
        getBannerListFromNetwork();

        //初始化工具列表
        getToolListFromNetwork();

    }

    /**
     * Needs an attached context, since requireContext throws when the fragment has none.
     */
    private void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
    }


    /**
     * 初始化工具数据
     */
    private void initToolData() {
        // 定义所有工具的名称数组（精简命名）
        String[] allToolNames = {"简说历史", "健康小提示", "星座运势", "中国老黄历", "生活小窍门", "BMI标准体重", "土味情话", "舔狗日记",
                "每日简报", "金额转大写", "每日英语", "成语典故", "周公解梦", "网络流行语", "朋友圈文案", "节假日", "药品说明书", "毒鸡汤",
                "云音乐热评", "励志古言"};

        // 初始化列表
        allTools = new ArrayList<>();
        // All lists start empty and only updateToolListFromNetwork fills them, so the grids stay
        // empty until the tool request succeeds with a non-empty list.
        hotTools = new ArrayList<>();
        gameTools = new ArrayList<>();
        yuleTools = new ArrayList<>();
        contentTools = new ArrayList<>();
        otherTools = new ArrayList<>();
    }

    /**
     * Starts the once-a-minute ad check. stopTimer is called first so that calling this twice does
     * not leave two task chains pending.
     */
    private void startAdTimer() {
        stopTimer();

        // 只有Fragment可见时才启动定时器
        if (!canShowAd()) {
            Log.d("TTAd", "定时器未启动 - Fragment不可见");
            return;
        }

        // Each run decides from the stored last show time and interval whether to load an ad, then
        // reposts itself. When canShowAd fails, it stops the chain instead of reposting.
        mAdRunnable = new Runnable() {
            @Override
            public void run() {
                // 每次执行前检查Fragment是否可见
                if (canShowAd()) {
                    Long now = System.currentTimeMillis();
                    // Zero means no ad has been shown yet, because showFullScreenAd writes this
                    // key. In that case the first visible check loads an ad at once.
                    Long lastshowtime = SPUtils.getLong(mContext, "ad_chaping_1_lastshowtime", 0L);
                    if (lastshowtime == 0L) {
                        loadFullScreenAd();
                    } else {
                        int ad_chaping_1_interval = SPUtils.getInt(mContext, "ad_chaping_1_interval", 30);
                        // The interval is stored in minutes. With the default 30, the result is 30
                        // * 60 * 1000 = 1,800,000 ms, so an ad loads on the first check more than
                        // 30 minutes after the last show.
                        Long intervalMs = ad_chaping_1_interval * 60 * 1000L;
                        if (now - lastshowtime > intervalMs) {
                            loadFullScreenAd();
                        }
                    }

                    // 再次调度
                    mAdHandler.postDelayed(this, 60000L);
                } else {
                    // 如果不可见，停止定时器
                    stopTimer();
                    Log.d("TTAd", "定时器停止 - Fragment变为不可见");
                }
            }
        };

        // Runs the first check now on the calling thread; later runs come from mAdHandler.
        mAdRunnable.run();
    }


    /**
     * 加载广告
     */
    private void loadFullScreenAd() {
        // 再次检查Fragment是否可见
        if (!canShowAd()) {
            Log.d("TTAd", "跳过广告加载 - Fragment不可见");
            return;
        }
        // The ad slot code id comes from preferences, with a fixed fallback when none is stored.
        String ad_chaping_1 = SPUtils.getString(getActivity(), "ad_chaping_1", "103593078");

        // Requests a full-screen video ad for that slot at a 1080x1920 image size, with deep links
        // allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ad_chaping_1)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // Loading is asynchronous; the result arrives in the listener below, possibly after the
        // fragment has been hidden or paused.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("TTAd", "广告加载失败: " + s);
            }

            // Visibility is checked again because it may have changed while the ad loaded; a
            // refused ad is dropped without being stored.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // 再次检查Fragment是否可见
                if (!canShowAd()) {
                    Log.d("TTAd", "广告加载完成但Fragment已不可见，取消展示");
                    return;
                }
                // Stored before showFullScreenAd runs, because that method reads the field rather
                // than the callback argument.
                mFullScreenAd = ad;

                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("TTAd", "广告展示");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("TTAd", "广告被点击");

                    }

                    @Override
                    public void onAdClose() {
                        Log.d("TTAd", "广告关闭");
                        // Clears the reference once the user dismisses the ad, so a later show
                        // cannot reuse it.
                        mFullScreenAd = null;

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("TTAd", "视频播放完成");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("TTAd", "用户跳过视频");
                    }
                });

                // 展示广告
                showFullScreenAd();
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * 展示广告
     */
    private void showFullScreenAd() {
        Log.d("kkk------", "HomeFragment显示---onHiddenChanged" + isFragmentVisible);
        // 再次检查条件
        if (mFullScreenAd != null && canShowAd()) {
            Log.d("kkk------", "正在展示广告");
            mFullScreenAd.showFullScreenVideoAd(getActivity());
            // The last show time is written right after the show call, and the interval check in
            // startAdTimer measures from it.
            SPUtils.setLong(mContext, "ad_chaping_1_lastshowtime", System.currentTimeMillis());
        } else {
            Log.d("kkk------", "条件不满足，取消展示广告");
            mFullScreenAd = null;
        }
    }

    /**
     * 监听Fragment显示/隐藏状态改变
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Show and hide transactions do not call onPause or onResume, so the visibility flag and
        // the ad timer are also handled here.
        isFragmentVisible = !hidden;

        if (hidden) {
            // Fragment被隐藏
            Log.d("kkk------", "HomeFragment被隐藏 - onHiddenChanged");
            stopTimer(); // 停止定时器

            // 清除已加载的广告
            if (mFullScreenAd != null) {
                Log.d("kkk------", "清除已加载的广告");
                mFullScreenAd = null;
            }
        } else {
            // Fragment显示
            Log.d("kkk------", "HomeFragment显示 - onHiddenChanged");
            startAdTimer(); // 重新启动定时器
        }
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (mAdHandler != null && mAdRunnable != null) {
            mAdHandler.removeCallbacks(mAdRunnable);
            // Nulling the task lets later stopTimer calls, and the next startAdTimer, see that no
            // timer is running.
            mAdRunnable = null;
            Log.d("TTAd", "广告定时器已停止");
        }
    }

    /**
     * An ad may load or show only if all of these hold: the fragment is visible, added, not hidden
     * and not detached; its activity is alive; and the stored status is exactly 1. With no stored
     * status, the default 0 keeps ads off.
     */
    private boolean canShowAd() {
        Long lastshowtime = SPUtils.getLong(mContext, "ad_chaping_1_lastshowtime", 0L);
        int ad_chaping_1_status = SPUtils.getInt(mContext, "ad_chaping_1_status", 0);
        return isFragmentVisible &&
                isAdded() &&
                getActivity() != null &&
                !getActivity().isFinishing() &&
                !isDetached() &&
                !isHidden() &&
                getUserVisibleHint() &&
                ad_chaping_1_status == 1;
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerViews() {
        // 热门应用 - 4列
        GridLayoutManager hotLayoutManager = new GridLayoutManager(getContext(), 4);
        // Each section gets its own 4-column grid layout manager, because a RecyclerView layout
        // manager cannot be attached to two views.
        rvHotApps.setLayoutManager(hotLayoutManager);

        // 游戏应用 - 4列
        GridLayoutManager gameLayoutManager = new GridLayoutManager(getContext(), 4);
        rvGameApps.setLayoutManager(gameLayoutManager);

        // 娱乐应用 - 4列
        GridLayoutManager yuleLayoutManager = new GridLayoutManager(getContext(), 4);
        rvYuleApps.setLayoutManager(yuleLayoutManager);

        // 内容应用 - 4列
        GridLayoutManager contentLayoutManager = new GridLayoutManager(getContext(), 4);
        rvContentApps.setLayoutManager(contentLayoutManager);

        // 其他应用 - 4列
        GridLayoutManager otherLayoutManager = new GridLayoutManager(getContext(), 4);
        rvOtherApps.setLayoutManager(otherLayoutManager);

        // 设置适配器
        hotAdapter = new ToolAdapter(hotTools);
        // Adapters are built over the category lists created in initToolData.
        gameAdapter = new ToolAdapter(gameTools);
        yuleAdapter = new ToolAdapter(yuleTools);
        contentAdapter = new ToolAdapter(contentTools);
        otherAdapter = new ToolAdapter(otherTools);

        rvHotApps.setAdapter(hotAdapter);
        rvGameApps.setAdapter(gameAdapter);
        rvYuleApps.setAdapter(yuleAdapter);
        rvContentApps.setAdapter(contentAdapter);
        rvOtherApps.setAdapter(otherAdapter);

        // 设置点击事件
        hotAdapter.setOnItemClickListener((tool, position) -> onToolClick(tool, position));
        gameAdapter.setOnItemClickListener((tool, position) -> onToolClick(tool, position));
        yuleAdapter.setOnItemClickListener((tool, position) -> onToolClick(tool, position));
        contentAdapter.setOnItemClickListener((tool, position) -> onToolClick(tool, position));
        otherAdapter.setOnItemClickListener((tool, position) -> onToolClick(tool, position));
    }

    /**
     * 工具点击事件
     */
    private void onToolClick(ToolBean tool, int position) {
        // Dispatch is by display name: the names listed in the switch open local activities, and
        // any other name falls to the link and id handling in the default branch.
        String toolName = tool.getName();

        switch (toolName) {
            case "简说历史":
                Intent historyIntent = new Intent(getContext(), HistoryActivity.class);
                startActivity(historyIntent);
                break;
            case "健康小提示":
                Intent healthTipIntent = new Intent(getContext(), HealthTipActivity.class);
                startActivity(healthTipIntent);
                break;
            case "中国老黄历":
                Intent lunarIntent = new Intent(getContext(), LunarActivity.class);
                startActivity(lunarIntent);
                break;
            case "生活小窍门":
                Intent lifeTipIntent = new Intent(getContext(), LifeTipActivity.class);
                startActivity(lifeTipIntent);
                break;
            case "星座运势":
                Intent horoscopeIntent = new Intent(getContext(), HoroscopeActivity.class);
                startActivity(horoscopeIntent);
                break;
            case "BMI标准体重":
                Intent bmiIntent = new Intent(getContext(), BmiActivity.class);
                startActivity(bmiIntent);
                break;
            case "土味情话":
                Intent sayLoveIntent = new Intent(getContext(), SayLoveActivity.class);
                startActivity(sayLoveIntent);
                break;
            case "舔狗日记":
                Intent tianGouIntent = new Intent(getContext(), TianGouActivity.class);
                startActivity(tianGouIntent);
                break;
            case "每日简报":
                Intent dailyNewsIntent = new Intent(getContext(), DailyNewsActivity.class);
                startActivity(dailyNewsIntent);
                break;
            case "金额转大写":
                Intent currencyIntent = new Intent(getContext(), CnMoneyActivity.class);
                startActivity(currencyIntent);
                break;
            case "每日英语":
                Intent englishIntent = new Intent(getContext(), DailyEnglishActivity.class);
                startActivity(englishIntent);
                break;
            case "成语典故":
                Intent chengyuIntent = new Intent(getContext(), ChengyuActivity.class);
                startActivity(chengyuIntent);
                break;
            case "周公解梦":
                Intent dreamIntent = new Intent(getContext(), DreamActivity.class);
                startActivity(dreamIntent);
                break;
            case "网络流行语":
                Intent networkSlangIntent = new Intent(getContext(), NetworkSlangActivity.class);
                startActivity(networkSlangIntent);
                break;
            case "朋友圈文案":
                Intent friendCircleIntent = new Intent(getContext(), FriendCircleActivity.class);
                startActivity(friendCircleIntent);
                break;
            case "节假日":
                Intent holidayIntent = new Intent(getContext(), HolidayActivity.class);
                startActivity(holidayIntent);
                break;
            case "药品说明书":
                Intent medicineIntent = new Intent(getContext(), YaopinActivity.class);
                startActivity(medicineIntent);
                break;
            case "毒鸡汤":
                Intent poisonSoupIntent = new Intent(getContext(), PoisonSoupActivity.class);
                startActivity(poisonSoupIntent);
                break;
            case "云音乐热评":
                Intent hotReviewIntent = new Intent(getContext(), HotReviewActivity.class);
                startActivity(hotReviewIntent);
                break;
            case "励志古言":
                Intent inspirationalIntent = new Intent(getContext(), InspirationalActivity.class);
                startActivity(inspirationalIntent);
                break;

            // Toasts the tool name and its type label, then prefers an H5 link over a mini program
            // id; when both are empty, nothing opens after the toast.
            default:
                // 显示点击信息
                ToastUtils.showShort("点击了：" + toolName + "，类型：" + getTypeText(tool.getType()));
                String link = tool.getLink();
                if (!link.isEmpty()) {
                    // H5应用
                    handleH5Click(link, toolName);
                } else {
                    String toolId = tool.getId();
                    if (!toolId.isEmpty()) {
                        // 小程序应用
                        handleMiniProgramClick(toolId, tool.getPath(), toolName);
                    }
                }
                break;
        }
    }

    /**
     * 处理Banner点击
     */
    private void handleBannerClick(BannerListResponse.BannerItem banner) {
        // Null banners are ignored.
        if (banner == null) return;

        int type = banner.getType();
        String linkUrl = banner.getLink_url();
        String path = banner.getPath();
        String appid = banner.getAppid();
        String typeText = banner.getType_text();

        // 根据type处理不同类型的点击
        switch (type) {
            // Type 1 opens a mini program, type 2 opens a web page, and any other type only shows
            // a toast; the banner's type text is passed along as the title.
            case 1: // 小程序
                handleMiniProgramClick(appid, path, typeText);
                break;
            case 2: // H5
                handleH5Click(linkUrl, typeText);
                break;
            default:
                // 其他类型，显示点击信息
                ToastUtils.showShort("点击了Banner: " + typeText);
                break;
        }
    }

    /**
     * 跳转到微信小程序
     */
    private void handleMiniProgramClick(String appId, String path, String title) {
        // Each guard below shows a toast and returns without launching: blank id, missing WX API,
        // or WX client not installed.
        if (appId == null || appId.isEmpty()) {
            ToastUtils.showShort("小程序appid为空");
            return;
        }

        // 获取微信API
        IWXAPI wxApi = WXLoginHelper.getWxApi();
        if (wxApi == null) {
            ToastUtils.showShort("微信API未初始化");
            return;
        }

        // 检查微信是否安装
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信客户端");
            return;
        }

        // 清理AppID和Path（去除可能的空格）
        String cleanAppId = appId.trim();
        // A null path becomes empty, and an empty path is sent without a leading slash.
        String cleanPath = (path != null) ? path.trim() : "";

        // 确保路径以 / 开头
        if (!cleanPath.isEmpty() && !cleanPath.startsWith("/")) {
            // For example, 'pages/index' becomes '/pages/index'.
            cleanPath = "/" + cleanPath;
        }

        // 记录详细日志
        Log.d("MiniProgram", "跳转参数详情:");
        Log.d("MiniProgram", "  原始AppID: '" + appId + "'");
        Log.d("MiniProgram", "  处理后AppID: '" + cleanAppId + "'");
        Log.d("MiniProgram", "  原始Path: '" + path + "'");
        Log.d("MiniProgram", "  处理后Path: '" + cleanPath + "'");
        Log.d("MiniProgram", "  AppID长度: " + cleanAppId.length());
        Log.d("MiniProgram", "  Path长度: " + cleanPath.length());

        // 检查AppID格式
        if (cleanAppId.startsWith("wx")) {
            // 这是小程序ID（wx开头），使用URL Scheme跳转
            launchMiniProgramByUrlScheme(cleanAppId, cleanPath, title);
        } else if (cleanAppId.startsWith("gh_")) {
            // 这是原始ID（gh_开头），使用SDK跳转
            launchMiniProgramBySDK(cleanAppId, cleanPath, wxApi);
        } else {
            // 未知格式
            ToastUtils.showShort("AppID格式不正确: " + cleanAppId);
            // Reached when the trimmed id starts with neither 'wx' nor 'gh_'. For example, ' wx123
            // ' trims to 'wx123' and goes to the URL scheme launch, 'gh_abc' goes to the SDK
            // launch, and 'abc' lands here with a toast.
            Log.w("MiniProgram", "未知AppID格式: " + cleanAppId);
        }
    }

    /**
     * 使用SDK方式启动小程序（适用于gh_开头的原始ID）
     */
    private void launchMiniProgramBySDK(String cleanAppId, String cleanPath, IWXAPI wxApi) {
        // The id goes into the request's userName field, the path goes in as given, and the
        // release build of the mini program is requested.
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = cleanAppId;
            req.path = cleanPath;
            // 正式版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

            boolean success = wxApi.sendReq(req);
            Log.d("MiniProgram", "SDK跳转结果: " + success + ", 原始ID: " + cleanAppId);

            // A false return from sendReq only shows a toast; exceptions are caught and logged
            // below.
            if (!success) {
                ToastUtils.showShort("跳转失败");
            }
        } catch (Exception e) {
            Log.e("MiniProgram", "SDK跳转异常", e);
            ToastUtils.showShort("跳转异常: " + e.getMessage());
        }
    }

    /**
     * 使用URL Scheme启动小程序（适用于wx开头的小程序ID）
     */
    private void launchMiniProgramByUrlScheme(String cleanAppId, String cleanPath, String title) {
        try {
            // 构建标准的微信小程序URL Scheme
            StringBuilder schemeBuilder = new StringBuilder();
            // The id is appended as-is, without encoding.
            schemeBuilder.append("weixin://dl/business/?appid=").append(cleanAppId);

            // 添加路径参数（如果有）
            if (!cleanPath.isEmpty()) {
                // 对路径进行URL编码，防止特殊字符问题
                String encodedPath = Uri.encode(cleanPath);
                // Uri.encode escapes the slashes as well, so '/pages/index' is appended as
                // '%2Fpages%2Findex'.
                schemeBuilder.append("&path=").append(encodedPath);
            }

            String scheme = schemeBuilder.toString();

            // 记录完整的scheme用于调试
            Log.d("MiniProgram", "URL Scheme: " + scheme);

            // 创建Intent
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            // FLAG_ACTIVITY_NEW_TASK lets the target activity start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 检查是否有应用可以响应这个Intent
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                // Starts only when some installed activity resolves the scheme; otherwise a toast
                // is shown.
                startActivity(intent);
                Log.d("MiniProgram", "URL Scheme跳转成功");
            } else {
                ToastUtils.showShort("无法跳转到小程序，请确保已安装微信");
            }

        } catch (Exception e) {
            // Any exception while building or starting the intent ends here with a log entry and a
            // toast.
            Log.e("MiniProgram", "URL Scheme跳转异常", e);
            ToastUtils.showShort("跳转失败，可能需要小程序原始ID（gh_开头）");
        }
    }

    /**
     * 处理H5点击
     */
    private void handleH5Click(String url, String title) {
        // Null and empty URLs only show a toast. The placeholder banners have an empty link_url,
        // so tapping one lands in that branch.
        if (url != null && !url.isEmpty()) {
            try {
                // The in-app web view receives the URL and title as extras. If starting it throws,
                // the URL is handed to any app that handles ACTION_VIEW.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
            } catch (Exception e) {
                // 启动WebViewActivity失败时，尝试使用系统浏览器
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } catch (Exception ex) {
                    ToastUtils.showShort("无法打开链接: " + url);
                }
            }
        } else {
            ToastUtils.showShort("链接地址为空");
        }
    }

    /**
     * 初始化Banner数据
     */
    private void initBannerData() {
        // 初始化空列表，后续通过网络更新
        bannerList = new ArrayList<>();
    }

    /**
     * 设置Banner
     */
    private void setupBanner() {
        // 设置适配器（使用空列表初始化）
        bannerAdapter = new BannerAdapter(bannerList);
        // The adapter starts on the empty bannerList; the banner request later fills that list and
        // passes it back through updateBannerList.
        vpBanner.setAdapter(bannerAdapter);

        // 设置Banner点击监听
        bannerAdapter.setOnBannerClickListener((banner, index) -> {
            handleBannerClick(banner);
        });

        // 设置页面切换监听
        vpBanner.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the rotation index in step with swipes and with the setCurrentItem calls
                // made by the rotation task.
                currentBannerPosition = position;
                updateIndicator(position);
            }
        });
    }

    /**
     * 设置指示器
     */
    private void setupIndicator() {
        // Rebuilt from scratch so the dot count equals the current banner count; updateIndicator
        // relies on child index matching page position.
        llIndicator.removeAllViews();

        for (int i = 0; i < bannerList.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // These margins are in pixels, not dp.
            params.setMargins(8, 0, 8, 0);
            indicator.setLayoutParams(params);

            // Starts with the first dot selected; onPageSelected moves the mark afterwards.
            if (i == 0) {
                indicator.setImageResource(R.drawable.indicator_selected);
            } else {
                indicator.setImageResource(R.drawable.indicator_unselected);
            }

            llIndicator.addView(indicator);
        }
    }

    /**
     * 更新指示器
     */
    private void updateIndicator(int position) {
        // Every child is assumed to be an ImageView added by setupIndicator; a position outside
        // the child range leaves every dot unselected.
        for (int i = 0; i < llIndicator.getChildCount(); i++) {
            ImageView indicator = (ImageView) llIndicator.getChildAt(i);
            if (i == position) {
                indicator.setImageResource(R.drawable.indicator_selected);
            } else {
                indicator.setImageResource(R.drawable.indicator_unselected);
            }
        }
    }

    /**
     * 开始Banner自动轮播
     */
    private void startBannerAutoPlay() {
        // 先停止已有的轮播，避免多个轮播任务同时运行
        stopBannerAutoPlay();

        // Created lazily on the main looper because the task changes the ViewPager's page.
        if (bannerHandler == null) {
            bannerHandler = new Handler(Looper.getMainLooper());
        }

        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                if (bannerList.size() > 1) {
                    // Wraps to the first page: with 3 banners at position 2, (2 + 1) % 3 = 0.
                    currentBannerPosition = (currentBannerPosition + 1) % bannerList.size();
                    vpBanner.setCurrentItem(currentBannerPosition, true);
                    // Reposts only while more than one banner exists; with 0 or 1 banners, the
                    // chain ends until startBannerAutoPlay is called again.
                    bannerHandler.postDelayed(this, 3000L);
                }
            }
        };

        // The first step happens 3000 ms after start, not immediately.
        bannerHandler.postDelayed(bannerRunnable, 3000L);
    }

    /**
     * 停止Banner自动轮播
     */
    private void stopBannerAutoPlay() {
        // Leaves bannerRunnable set; startBannerAutoPlay replaces it on the next start.
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rotation restarts on every resume; startBannerAutoPlay removes any old task first.
        startBannerAutoPlay();
        // Set before startAdTimer because canShowAd requires it; with the order swapped, the timer
        // would not start on resume.
        isFragmentVisible = true;

        // 重新启动广告定时器
        startAdTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerAutoPlay();
        isFragmentVisible = false;

        // 暂停广告定时器
        stopTimer();
        // Drops any loaded but unshown ad so it is not shown after returning; a later timer check
        // loads a new one.
        mFullScreenAd = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止Banner自动轮播
        stopBannerAutoPlay();
        // 停止广告查询定时器
        isFragmentVisible = false;
        // Clears the visibility flag and stops both timers so no posted task keeps running after
        // destroy.
        stopTimer();
        mFullScreenAd = null;
    }


    /**
     * 设置搜索功能
     */
    private void setupSearch() {
        // 初始化搜索结果列表
        searchResults = new ArrayList<>();
        // searchResults is created once here, and performSearch changes it in place.
        searchAdapter = new ToolAdapter(searchResults);

        // 设置搜索结果RecyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // Results use the same 4-column grid as the sections, and their clicks go through the same
        // onToolClick dispatch.
        rvSearchResult.setLayoutManager(layoutManager);
        rvSearchResult.setAdapter(searchAdapter);

        // 设置搜索结果点击监听
        searchAdapter.setOnItemClickListener((tool, position) -> onToolClick(tool, position));

        // 设置搜索输入监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Leading and trailing spaces are ignored, so text of only spaces counts as empty
                // and restores the normal view.
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    // 显示正常界面
                    showNormalView();
                } else {
                    // 执行搜索
                    performSearch(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * 执行搜索
     */
    private void performSearch(String keyword) {
        // Recomputed from scratch over allTools on each keystroke.
        searchResults.clear();

        // 在所有工具中搜索
        for (ToolBean tool : allTools) {
            // Lowercasing lets Latin letters match regardless of case, so 'bmi' matches a name
            // containing 'BMI'; Chinese characters are unchanged.
            String toolName = tool.getName().toLowerCase();
            String lowerKeyword = keyword.toLowerCase();

            // 1. 检查工具名称是否包含关键词
            if (toolName.contains(lowerKeyword)) {
                // continue keeps a tool from being added twice when both its name and its pinyin
                // match.
                searchResults.add(tool);
                continue;
            }

            // 2. 检查拼音匹配
            if (matchesPinyin(toolName, lowerKeyword)) {
                // Pinyin is tried only when the name does not contain the keyword.
                searchResults.add(tool);
            }
        }

        // 更新搜索结果
        searchAdapter.notifyDataSetChanged();

        // 显示搜索结果视图
        showSearchView();

        // 显示空状态
        if (searchResults.isEmpty()) {
            // An empty result hides the grid and shows a message that includes the keyword.
            rvSearchResult.setVisibility(View.GONE);
            tvSearchEmpty.setVisibility(View.VISIBLE);
            tvSearchEmpty.setText("未找到\"" + keyword + "\"相关功能");
        } else {
            rvSearchResult.setVisibility(View.VISIBLE);
            tvSearchEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 拼音及拼音首字母匹配：关键词是全拼或首字母串的一部分即匹配
     */
    private boolean matchesPinyin(String toolName, String keyword) {
        // One-character keywords never match by pinyin, so 'j' finds nothing here, while 'js'
        // matches 简说历史 through 'jsls'.
        if (keyword.length() <= 1) return false;

        // Compares against the lowercased name from performSearch. A keyword matches when it is a
        // substring of the tool's listed pinyin or initials; for example, 'meiri' matches both
        // 每日简报 and 每日英语.
        switch (toolName) {
            case "简说历史":
                return "jianshuo".contains(keyword) || "jsls".contains(keyword);
            case "健康小提示":
                return "jiankang".contains(keyword) || "jkxts".contains(keyword);
            case "星座运势":
                return "xingzuo".contains(keyword) || "xzys".contains(keyword);
            case "中国老黄历":
                return "zhongguo".contains(keyword) || "zglhl".contains(keyword);
            case "生活小窍门":
                return "shenghuo".contains(keyword) || "shxqm".contains(keyword);
            case "土味情话":
                return "tuwei".contains(keyword) || "twqh".contains(keyword);
            case "舔狗日记":
                return "tiangou".contains(keyword) || "tgrj".contains(keyword);
            case "每日简报":
                return "meiri".contains(keyword) || "mrjb".contains(keyword);
            case "金额转大写":
                return "jine".contains(keyword) || "jezdx".contains(keyword);
            case "每日英语":
                return "meiri".contains(keyword) || "mryy".contains(keyword);
            case "成语典故":
                return "chengyu".contains(keyword) || "cydg".contains(keyword);
            case "周公解梦":
                return "zhougong".contains(keyword) || "zgjm".contains(keyword);
            case "网络流行语":
                return "wangluo".contains(keyword) || "wllxy".contains(keyword);
            case "朋友圈文案":
                return "pengyou".contains(keyword) || "pyqwa".contains(keyword);
            case "节假日":
                return "jiejia".contains(keyword) || "jjr".contains(keyword);
            case "药品说明书":
                return "yaopin".contains(keyword) || "ypsms".contains(keyword);
            case "毒鸡汤":
                return "duji".contains(keyword) || "djt".contains(keyword);
            case "云音乐热评":
                return "yunyinyue".contains(keyword) || "yyyrp".contains(keyword);
            case "励志古言":
                return "lizhi".contains(keyword) || "lzgy".contains(keyword);
            default:
                return false;
        }
    }

    /**
     * 显示搜索视图
     */
    private void showSearchView() {
        // Hides the banner and all five section containers, shows the results, and stops rotation;
        // the guard makes repeated calls while searching do nothing.
        if (isSearchMode) return;
        isSearchMode = true;

        // 隐藏正常界面
        llBannerContainer.setVisibility(View.GONE);
        llHotAppsContainer.setVisibility(View.GONE);
        llGameAppsContainer.setVisibility(View.GONE);
        llYuleAppsContainer.setVisibility(View.GONE);
        llContentAppsContainer.setVisibility(View.GONE);
        llOtherAppsContainer.setVisibility(View.GONE);

        // 显示搜索结果
        llSearchResultContainer.setVisibility(View.VISIBLE);

        // 停止轮播
        stopBannerAutoPlay();
    }

    /**
     * 显示正常视图
     */
    private void showNormalView() {
        // Restores the sections and restarts rotation only on the transition out of search mode.
        if (!isSearchMode) return;
        isSearchMode = false;

        // 显示正常界面
        llBannerContainer.setVisibility(View.VISIBLE);
        llHotAppsContainer.setVisibility(View.VISIBLE);
        llGameAppsContainer.setVisibility(View.VISIBLE);
        llYuleAppsContainer.setVisibility(View.VISIBLE);
        llContentAppsContainer.setVisibility(View.VISIBLE);
        llOtherAppsContainer.setVisibility(View.VISIBLE);

        // 隐藏搜索结果
        llSearchResultContainer.setVisibility(View.GONE);

        // 重新开始轮播
        startBannerAutoPlay();
    }

    /**
     * 从后台获取工具列表
     */
    private void getToolListFromNetwork() {
        // 创建VodService实例
        VodService service = Retrofit2Utils.INSTANCE.createByGson(VodService.class);

        // When this check returns true, no request is made and the tool lists stay as they are.
        if (AgainstCheatUtil.showWarn(service)) {
            return; // 防作弊检查失败，不发起请求
        }

        // 发起网络请求获取工具列表
        RequestManager.execute(this,
                service.getToolList(),
                new LoadingObserver<ToolListResponse>(getContext(), R.string.app_name, false, false) {
                    @Override
                    public void onSuccess(ToolListResponse response) {
                        // Null or empty responses are ignored, so the grids keep whatever they
                        // already show.
                        if (response != null && response.getList() != null && !response.getList().isEmpty()) {
                            // 转换数据
                            List<ToolBean> toolBeans = new ArrayList<>();
                            // Each item is converted with toToolBean before the lists are rebuilt.
                            for (ToolListResponse.ToolItem item : response.getList()) {
                                toolBeans.add(item.toToolBean());
                            }
                            // 更新数据
                            updateToolListFromNetwork(toolBeans);
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        // Failure is only logged; unlike the banner request, there is no fallback
                        // data.
                        Log.e("工具列表", "获取工具列表失败: " + e.getMessage());
                    }
                });
    }

    /**
     * 用网络数据更新工具列表
     */
    private void updateToolListFromNetwork(List<ToolBean> toolBeans) {
        // All six lists are cleared before refilling, so repeated successful loads never duplicate
        // tools.
        allTools.clear();
        gameTools.clear();
        hotTools.clear();
        yuleTools.clear();
        contentTools.clear();
        otherTools.clear();

        // allTools keeps every tool, including types outside 0 to 4, so those tools can be found
        // by search but appear in no section.
        allTools.addAll(toolBeans);

        // 按类型分类工具
        for (ToolBean tool : toolBeans) {
            // Type 0 is hot, 1 game, 2 entertainment, 3 content and 4 other; this mapping matches
            // the labels in getTypeText.
            switch (tool.getType()) {
                case 0: // 热门应用
                    hotTools.add(tool);
                    break;
                case 1: // 游戏应用
                    gameTools.add(tool);
                    break;
                case 2: // 娱乐应用
                    yuleTools.add(tool);
                    break;
                case 3: // 内容应用
                    contentTools.add(tool);
                    break;
                case 4: // 其他应用
                    otherTools.add(tool);
                    break;
            }
        }

        // Each adapter is refreshed in full after the lists change.
        if (hotAdapter != null) hotAdapter.notifyDataSetChanged();
        if (gameAdapter != null) gameAdapter.notifyDataSetChanged();
        if (yuleAdapter != null) yuleAdapter.notifyDataSetChanged();
        if (contentAdapter != null) contentAdapter.notifyDataSetChanged();
        if (otherAdapter != null) otherAdapter.notifyDataSetChanged();
    }

    /**
     * 从后台获取Banner列表
     */
    private void getBannerListFromNetwork() {
        // 创建VodService实例
        VodService service = Retrofit2Utils.INSTANCE.createByGson(VodService.class);

        if (AgainstCheatUtil.showWarn(service)) {
            return; // 防作弊检查失败，不发起请求
        }

        // 发起网络请求获取Banner列表
        RequestManager.execute(this,
                service.getBannerList(),
                new LoadingObserver<BannerListResponse>(getContext(), R.string.app_name, false, false) {
                    @Override
                    public void onSuccess(BannerListResponse response) {
                        // A non-empty list replaces the banners; a null or empty response falls
                        // back to three placeholder banners, and so does a request error.
                        if (response != null && response.getList() != null && !response.getList().isEmpty()) {
                            // 更新Banner列表
                            updateBannerListFromNetwork(response.getList());
                        } else {
                            // 如果没有数据，使用默认数据
                            setupDefaultBanners();
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        Log.e("Banner列表", "获取Banner列表失败: " + e.getMessage());
                        // 网络请求失败时，使用默认数据
                        setupDefaultBanners();
                    }
                });
    }

    /**
     * 用网络数据更新Banner列表
     */
    private void updateBannerListFromNetwork(List<BannerListResponse.BannerItem> banners) {
        // Refilled in place, so the list object held since setupBanner stays the same.
        bannerList.clear();
        bannerList.addAll(banners);

        // 通知适配器更新
        if (bannerAdapter != null) {
            // currentBannerPosition is not reset here; the modulo in the rotation task keeps the
            // next step within the new size.
            bannerAdapter.updateBannerList(bannerList);
        }

        // 重新设置指示器
        setupIndicator();

        // 重新开始自动轮播
        startBannerAutoPlay();
    }

    /**
     * 设置默认Banner数据
     */
    private void setupDefaultBanners() {
        // 添加几个默认的Banner项
        BannerListResponse.BannerItem defaultBanner1 = new BannerListResponse.BannerItem();
        // The placeholders are H5 banners with an empty link, image, path and appid, so tapping
        // one only shows the empty-link toast.
        defaultBanner1.setId(1);
        defaultBanner1.setImage_url("");
        defaultBanner1.setLink_url("");
        defaultBanner1.setPath("");
        defaultBanner1.setAppid("");
        defaultBanner1.setType(2); // H5
        defaultBanner1.setType_text("工具推荐");
        defaultBanner1.setSort(1);

        BannerListResponse.BannerItem defaultBanner2 = new BannerListResponse.BannerItem();
        defaultBanner2.setId(2);
        defaultBanner2.setImage_url("");
        defaultBanner2.setLink_url("");
        defaultBanner2.setPath("");
        defaultBanner2.setAppid("");
        defaultBanner2.setType(2); // H5
        defaultBanner2.setType_text("热门功能");
        defaultBanner2.setSort(2);

        BannerListResponse.BannerItem defaultBanner3 = new BannerListResponse.BannerItem();
        defaultBanner3.setId(3);
        defaultBanner3.setImage_url("");
        defaultBanner3.setLink_url("");
        defaultBanner3.setPath("");
        defaultBanner3.setAppid("");
        defaultBanner3.setType(2); // H5
        defaultBanner3.setType_text("精选应用");
        defaultBanner3.setSort(3);

        // Replaces any current banners with the three placeholders, then updates the adapter, dots
        // and rotation the same way a network refresh does.
        bannerList.clear();
        bannerList.add(defaultBanner1);
        bannerList.add(defaultBanner2);
        bannerList.add(defaultBanner3);

        // 通知适配器更新
        if (bannerAdapter != null) {
            bannerAdapter.updateBannerList(bannerList);
        }

        // 重新设置指示器
        setupIndicator();

        // 重新开始自动轮播
        startBannerAutoPlay();
    }

    /**
     * 获取类型文本
     */
    private String getTypeText(int type) {
        // These labels are used only in the toast from onToolClick's default branch; values
        // outside 0 to 4 get the unknown label.
        switch (type) {
            case 0: return "热门应用";
            case 1: return "游戏应用";
            case 2: return "娱乐应用";
            case 3: return "内容应用";
            case 4: return "其他应用";
            default: return "未知类型";
        }
    }

    /**
     * Written by onResume, onPause, onHiddenChanged and onDestroy and read by canShowAd; it stays
     * false until the first resume or show.
     */
    private boolean isFragmentVisible = false;
}
