package com.elrovex.app.bean

/**
 * @Description: 要打开的网页地址
 */
data class GetUrlEvent(val url: String = "")
