package com.elrovex.app.bean

/**
 * @Description: 广告位列表API响应数据模型
 */
data class AdPositionListResponse(
    val appid: String,           // 应用ID
    val list: List<AdPosition>   // 广告位列表
)
