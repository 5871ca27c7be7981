/*
 * Each platform carries a numeric type, a display name and a lowercase code name.
 */
package com.torromex.data.enums

import java.io.Serializable

/**
 * 类型,1兼容淘宝、天猫、饿了么,2为京东,3为拼多多,0为全网比价
 */
enum class Platform(val pType:Int, val pName: String, val cName: String) : Serializable{
    PLATFORM_TB(1, "淘宝", "taobao"),
    PLATFORM_JD(2, "京东", "jd"),
    /**
     * Shares pType 1 with PLATFORM_TB and PLATFORM_ELE, so only cName tells these three apart.
     */
    PLATFORM_TM(1, "天猫", "tmall"),
    PLATFORM_ELE(1, "饿了么", "elm"),
    PLATFORM_PDD(3, "拼多多", "pdd"),
    PLATFORM_ANY(0, "全网比价", "any"),
}
