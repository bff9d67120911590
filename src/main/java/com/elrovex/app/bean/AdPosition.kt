package com.elrovex.app.bean

/**
 * @Description: 广告位API响应数据模型
 */
data class AdPosition(
    val position_id: Int,          // 广告位ID
    val position_name: String,     // 广告位名称
    val position_type: Int,        // 广告位类型
    val position_type_text: String, // 广告位类型说明
    val ad_id: String,            // 广告位：对应平台的广告位ID
    val interval: Int,             // 间隔次数
    val status: Int               // 状态
)
