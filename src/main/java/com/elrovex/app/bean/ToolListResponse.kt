/*
 * Tool list response: each ToolItem is converted into the ToolBean the tool screens use.
 */
package com.elrovex.app.bean

/**
 * @Description: 工具列表API响应数据模型
 */
data class ToolListResponse(
    val list: List<ToolItem> = emptyList()
) {
    data class ToolItem(
        val id: Int = 0,
        val name: String = "",
        val icon: String = "",
        val type: Int = 0,
        val link: String = "",
        val appid: String = "",
        val path: String = ""
    ) {
        /**
         * The appid goes into ToolBean.id and the numeric id is dropped, so a ToolBean's id is the
         * mini program id.
         */
        fun toToolBean() = ToolBean(appid, name, icon, type, link, path)
    }
}
