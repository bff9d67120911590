package com.elrovex.app.bean

/**
 * @Description: 分页数据
 */
data class Page<T>(
    val page: Int = 1,
    val total: Int = 0,
    val list: List<T> = emptyList()
)
