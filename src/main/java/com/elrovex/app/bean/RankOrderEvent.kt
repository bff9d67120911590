package com.elrovex.app.bean

/**
 * @Description: 排行榜排序方式
 */
data class RankOrderEvent(val order: Int = 0)
