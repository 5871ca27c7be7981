package com.torromex.rx.event

/**
 * 广告视图点击
 */
class AdViewClickEvent{
}
