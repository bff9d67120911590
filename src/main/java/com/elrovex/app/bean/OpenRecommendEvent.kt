package com.elrovex.app.bean

/**
 * @Description: 打开推荐页
 */
class OpenRecommendEvent
