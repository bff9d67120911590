package com.elrovex.app.bean

/**
 * @Description: 登录成功事件
 */
class LoginBean
