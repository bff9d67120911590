package com.elrovex.app.bean

/**
 * @Description: 一集：名称与地址
 */
data class UrlBean(
    val name: String = "",
    val url: String = ""
)
