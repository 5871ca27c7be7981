package com.torromex.rx.event

/**
 * 下载队列改变
 */
class DownloadQueueChangedEvent
