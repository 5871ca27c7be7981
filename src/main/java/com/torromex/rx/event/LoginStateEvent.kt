package com.torromex.rx.event

/**
 * 微信登陆 登陆成功状态
 */
class LoginStateEvent
