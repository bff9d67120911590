package com.elrovex.app.bean

/**
 * @Description: 弹幕：内容、颜色与出现时间（毫秒）
 */
data class DanmuBean(
    val content: String = "",
    val color: String = "",
    val time: Long = 0
)
