/*
 * Home access kinds, numbered 1 through 4 in declaration order.
 */
package com.torromex.data.enums

/**
 * 首页访问种类
 * 3， 快捷访问
 * 2， 书签访问
 */
enum class HomeType(val type:Int) {

    WEBSITE(1),
    BOOKMARK(2),
    SHORTCUT(3),
    NOVEL(4),
}
