package com.elrovex.app.bean

/**
 * @Description: 刷新筛选结果
 */
class RefreshEvent
