package com.elrovex.app.bean

/**
 * @Description: 上次播放的位置
 */
data class PlayScoreBean(
    var urlIndex: Int = 0,
    var playSourceIndex: Int = 0
)
