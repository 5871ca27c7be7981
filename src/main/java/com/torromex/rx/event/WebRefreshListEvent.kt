package com.torromex.rx.event

/**
 * webview 刷新列表
 */
class WebRefreshListEvent
