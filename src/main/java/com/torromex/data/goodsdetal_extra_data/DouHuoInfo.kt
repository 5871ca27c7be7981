/*
 * Groups eight text fields for one video post, each read by Gson from its annotated JSON key; the
 * class is Serializable.
 */
package com.torromex.data.goodsdetal_extra_data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default or accepts null, so construction needs all eight; even play count and
 * length are kept as text.
 */
data class DouHuoInfo (
     // 视频封面地址
    @SerializedName("DouHuoVideoCover") var douHuoVideoCover: String,
     // 视频的说明
    @SerializedName("DouHuoVideoDesc") var douHuoVideoDesc: String,
     // 视频的播放时长
    @SerializedName("DouHuoVideoLength") var douHuoVideoLength: String,
    // 发布的视频对应的地址
    @SerializedName("DouHuoVideoUrl") var douHuoVideoUrl: String,
     // 发布者头像
    @SerializedName("HeadIcon") var headIcon: String,
     // 播放量
    @SerializedName("PlayCount") var  playCount: String,
     // 发布者昵称
    @SerializedName("PublisherNick") var publisherNick: String,
    // 逗货图片地址
    @SerializedName("DouHuoImgUrl") var douHuoImgUrl: String
):Serializable
