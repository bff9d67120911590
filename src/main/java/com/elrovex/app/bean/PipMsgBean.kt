package com.elrovex.app.bean

/**
 * @Description: 画中画播放位置：视频、剧集、播放源与进度（毫秒）
 */
data class PipMsgBean(
    var vodId: Int = 0,
    var urlIndex: Int = 0,
    var playSourceIndex: Int = 0,
    var curPregress: Long = 0
)
