package com.torromex.rx.event

/**
 * 刷单任务点击
 */
class FreeBuyTaskClickEvent {
}
