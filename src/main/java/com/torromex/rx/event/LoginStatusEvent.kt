package com.torromex.rx.event

/**
 * Posted when the login state changes: isLogin is false after a logout or a closed account.
 */
class LoginStatusEvent(val isLogin: Boolean)
