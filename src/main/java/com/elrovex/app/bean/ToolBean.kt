package com.elrovex.app.bean

/**
 * @Description: 工具（id 为小程序ID）
 */
data class ToolBean(
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    val type: Int = 0,        // 分类 0-4
    val link: String = "",    // H5链接
    val path: String = ""     // 小程序路径
)
