package com.torromex.rx.event

/**
 * 刷新列表,根据tag
 */
class RefreshListByTagEvent
