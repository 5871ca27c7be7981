package com.torromex.rx.event

/**
 * 广告弹窗,拦截器
 */
class AdDialogInterceptEvent
