package com.elrovex.app.bean

/**
 * @Description: 获得的积分
 */
data class GetScoreBean(
    val score: String = "0"
)
