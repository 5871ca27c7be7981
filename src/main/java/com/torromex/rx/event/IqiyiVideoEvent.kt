package com.torromex.rx.event

/**
 * 爱奇艺视频预留事件
 */
class IqiyiVideoEvent
