/*
 * One play source: player_info names it and lists its parse addresses, and urls holds the episodes
 * in order as a mutable list.
 */
package com.elrovex.app.bean

/**
 * @Description: 播放源：播放器信息与剧集列表
 */
data class PlayFromBean(
    val player_info: PlayerInfoBean = PlayerInfoBean(),
    val urls: MutableList<UrlBean> = mutableListOf()
) {
    data class PlayerInfoBean(
        val show: String = "",                // 显示名称
        val parse: List<String> = emptyList() // 解析地址
    )
}
