package com.elrovex.app.ui.home

/**
 * @Description: 顶部栏背景颜色
 */
data class TopBarEvent(val color: Int = 0)
