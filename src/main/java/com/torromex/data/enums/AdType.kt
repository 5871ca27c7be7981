/*
 * Ad slots from two sources. Each slot carries a short key, a position-id name and a parameter
 * key. Because posId is a var, a slot's position id can be reassigned at runtime.
 */
package com.torromex.data.enums

import java.io.Serializable

/**
 * 广告类型
 */
enum class AdType(val key: String, var posId: String, val paramKey: String) : Serializable{
    /**
     * 广点通资讯流（普通）
     */
    GDT_NORMAL("gdt", "GDT_NORMAL_POS_ID", "GdtNewsAdid"),

    /**
     * 广点通资讯流（多图）
     */
    GDT_MULPIC("gdtMulPic", "GDT_MULPIC_POS_ID", "GdtNewsMulPic"),

    /**
     * 广点通资讯流（大图）
     */
    GDT_BIGPIC("gdtBigPic", "GDT_BIGPIC_POS_ID", "GdtNewsBigPic"),


    /**
     * 头条信息流（普通）
     */
    TT_NORMAL("toutiao", "TT_NORMAL_POS_ID", "ToutiaonewsAdid"),

    /**
     * 头条信息流（多图）
     */
    TT_MULPIC("toutiaoMulPic", "TT_MULPIC_POS_ID", "ToutiaoMulPic"),

    /**
     * 头条信息流（大图）
     */
    TT_BIGPIC("toutiaoBigPic", "TT_BIGPIC_POS_ID", "ToutiaoBigPic"),

    /**
     * 头条信息流（视频）
     */
    TT_VIDEO("toutiaoVideo", "TT_VIDEO_POS_ID", "ToutiaoVideo"),

    /**
     * 头条激励视频广告
     */
    TT_JILiV("ToutiaoJili", "TT_JILI_POS_ID", "ToutiaoJili"),
    /**
     * Shares the position-id name with TT_JILiV, so both resolve to the same position id unless
     * posId is reassigned.
     */
    TT_ZHULI_JILIV("ZhuliTouTiaoJili", "TT_JILI_POS_ID", "ZhuliTouTiaoJili")
}
