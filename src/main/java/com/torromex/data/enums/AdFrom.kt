package com.torromex.data.enums

import java.io.Serializable

/**
 * 广告来源
 */
enum class AdFrom(val from: String) : Serializable {
    //广点通
    GDT("GDT"),
    //头条
    TT("TT"),
}
