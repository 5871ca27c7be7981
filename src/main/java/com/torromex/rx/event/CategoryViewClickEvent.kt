package com.torromex.rx.event

/**
 * 分类视图点击
 */
class CategoryViewClickEvent{
}
