package com.elrovex.app.bean

/**
 * @Description: 广告间隔API响应数据模型
 */
data class AdIntervalResponse(
    val reward_video_interval: Int,        // 激励视频间隔次数
    val interstitial_interval: Int         // 插屏广告间隔次数
)
