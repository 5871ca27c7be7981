package com.torromex.rx.event

/**
 * 热门视图点击
 */
class HotViewClickEvent{
}
