package com.elrovex.app

import com.elrovex.app.banner.Data

/**
 * 接口地址配置
 */
object ApiConfig {
    /** The app's own API server: read from the setting in Data each time. */
    val MOGAI_BASE_URL: String
        get() = Data.getB()

    /** Host of the tool APIs (tianapi) that the tool screens call; path and query stay theirs. */
    @JvmField
    var TIANAPI = "https://apis.tianapi.com"
}
