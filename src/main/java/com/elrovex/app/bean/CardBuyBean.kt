package com.elrovex.app.bean

/**
 * @Description: 升级/购买结果
 */
data class CardBuyBean(
    val msg: String = ""
)
