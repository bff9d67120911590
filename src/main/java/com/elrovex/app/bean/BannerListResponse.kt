/*
 * Banner list response: each item opens either a mini program (type 1, through appid and path) or
 * an H5 page (type 2, through link_url), and sort gives its order.
 */
package com.elrovex.app.bean

/**
 * @Description: Banner列表API响应数据模型
 */
data class BannerListResponse(
    val list: List<BannerItem> = emptyList()
) {
    data class BannerItem(
        var id: Int = 0,
        var image_url: String = "",
        var link_url: String = "",    // H5链接
        var path: String = "",        // 小程序路径
        var appid: String = "",       // 小程序ID
        var type: Int = 0,            // 1-小程序 2-H5
        var type_text: String = "",
        var sort: Int = 0
    )
}
