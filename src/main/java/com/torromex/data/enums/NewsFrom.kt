package com.torromex.data.enums

/**
 * 新闻来源
 */
enum class NewsFrom {

    /**
     * 百度推荐
     */
    BAIDU,

    /**
     * 东方头条
     */
    EAST

}
