package com.elrovex.app.entity

/**
 * @Description: 数据模型
 */
data class Html(
    var code: String,
    var timeout: Int = 0
)
