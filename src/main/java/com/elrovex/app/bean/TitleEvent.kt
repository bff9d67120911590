package com.elrovex.app.bean

/**
 * @Description: 标题
 */
data class TitleEvent(val title: String = "")
