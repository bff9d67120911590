package com.elrovex.app.bean

/**
 * @Description: 评论
 */
data class CommentBean(
    val comment_id: Int = 0,
    val comment_pid: Int = 0,
    val comment_name: String = "",
    val comment_time: Long = 0,     // 秒
    val comment_content: String = "",
    val group_id: Int = 0,
    val user_portrait: String = ""
)
