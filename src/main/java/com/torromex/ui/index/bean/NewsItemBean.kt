/*
 * Immutable holder copying five constructor strings into read-only properties; score and coin stay
 * text.
 */
package com.torromex.ui.index.bean

class NewsItemBean(title: String, url: String, imgUrl: String, score: String, sendCoin: String) {
    val title: String = title
    val url: String = url
    val imgUrl: String = imgUrl
    val score: String = score
    val sendCoin: String = sendCoin
}
