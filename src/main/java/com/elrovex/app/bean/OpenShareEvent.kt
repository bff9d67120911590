package com.elrovex.app.bean

/**
 * @Description: 打开分享页事件（粘性）
 */
class OpenShareEvent
