package com.torromex.rx.event

/**
 * webview 下载状态变化
 */
class WebDownloadStateEvent
