package com.elrovex.app.bean

/**
 * @Description: 关闭启动页
 */
class CloseSplashEvent
