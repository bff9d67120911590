package com.elrovex.app.entity

/**
 * @Description: 数据模型
 */
data class Vod(
    var url: String,
    var click_url: String
)
