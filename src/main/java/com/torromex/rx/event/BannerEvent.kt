package com.torromex.rx.event

/**
 * 轮播图
 */
class BannerEvent
