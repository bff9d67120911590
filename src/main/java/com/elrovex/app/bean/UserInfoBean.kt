/*
 * Logged-in user's profile: group may be null when absent, while group_id always has a value,
 * defaulting to 0.
 */
package com.elrovex.app.bean

/**
 * @Description: 用户信息（token 随每次请求发送）
 */
data class UserInfoBean(
    val user_id: Int = 0,
    val user_name: String = "",
    val user_nick_name: String = "",
    val user_portrait: String = "",
    val group_id: Int = 0,          // 会员组ID，3 为 VIP
    val user_points: Int = 0,       // 积分
    val user_level: Int = 0,
    val group: GroupBean? = null,
    val token: String = ""
) {
    data class GroupBean(
        val group_id: Int = 0,
        val group_name: String = ""
    )
}
