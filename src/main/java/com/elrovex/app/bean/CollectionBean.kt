/*
 * A collection record pairs its ulog_id with the collected video, whose defaults give an empty
 * CollectData instead of null.
 */
package com.elrovex.app.bean

/**
 * @Description: 收藏记录，data 为收藏的视频
 */
data class CollectionBean(
    val ulog_id: Int = 0,
    val data: CollectData = CollectData()
) {
    data class CollectData(
        val id: Int = 0,
        val name: String = "",
        val pic: String = ""
    )
}
