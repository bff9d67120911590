/*
 * Startup config saved by App: every slot in Ads is nullable, so callers check a slot for null
 * before reading its status or description.
 */
package com.elrovex.app.bean

/**
 * @Description: 启动配置：各位置的广告与功能开关
 */
data class StartBean(
    val ads: Ads? = null
) {
    data class Ads(
        val player_down: Ad? = null,
        val player_down_isvip: Ad? = null,
        val pictureinpicture: Ad? = null,
        val projection: Ad? = null,
        val download: Ad? = null,
        val player_vod: Ad? = null            // 片头广告视频，description 为地址，以 || 分隔
    )

    data class Ad(
        val status: Int = 0,
        val description: String? = null
    )
}
