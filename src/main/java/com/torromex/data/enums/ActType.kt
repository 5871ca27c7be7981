/*
 * Two activity kinds, each carrying a string type value.
 */
package com.torromex.data.enums

import java.io.Serializable

enum class ActType(val type: String) : Serializable {
    //金币
    GOLD("Gold"),
    //商品推荐
    SHOP("Shop"),
}
