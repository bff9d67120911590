package com.elrovex.app.bean

/**
 * @Description: VIP 会员组，price 为各时长（day/week/month/year）的价格（元）
 */
data class VipGroupBean(
    val group_id: Int = 0,
    val group_name: String = "",
    val price: Map<String, Int> = emptyMap()
)
