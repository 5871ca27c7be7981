package com.torromex.rx.event

/**
 * 章节列表更新
 */
class ChapterListUpdateEvent {
}
