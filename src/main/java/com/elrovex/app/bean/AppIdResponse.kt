package com.elrovex.app.bean

/**
 * @Description: AppID API响应数据模型
 */
data class AppIdResponse(
    val appid: String  // 应用ID
)
