package com.elrovex.app.bean

/**
 * @Description: 视频数据已更新，刷新列表
 */
class UpdateEvent
