package com.elrovex.app.bean

/**
 * @Description: 退出登录事件
 */
class LogoutBean
