package com.torromex.data.goodsdetal_extra_data

import java.io.Serializable

/**
 * Every field is non-null with no default. PlayCount and DouHuoVideoLength are held as text, not
 * numbers.
 */
data class DouHuoInfo (
     // 视频封面地址
    var DouHuoVideoCover: String,
     // 视频的说明
    var DouHuoVideoDesc: String,
     // 视频的播放时长
    var DouHuoVideoLength: String,
    // 发布的视频对应的地址
    var DouHuoVideoUrl: String,
     // 发布者头像
    var HeadIcon: String,
     // 播放量
    var  PlayCount: String,
     // 发布者昵称
    var PublisherNick: String,
    // 逗货图片地址
    var DouHuoImgUrl: String
):Serializable
