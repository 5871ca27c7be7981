/*
 * Abstract base view for a goods detail page, laid out as a LinearLayout. Subclasses supply the
 * platform type, the buy and share listeners, a similar-items view and video control, while the
 * base maps a Platform value to its DetailPageShowType.
 */
package com.torromex.ui.goodsdetail

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform

/**
 * 商品详情页 - 基类
 * */
abstract class GoodsDetail constructor(context: Context) : LinearLayout(context) {

    /**
     * Commands passed to videoCtro to drive a subclass's video playback.
     */
    enum class VideoStatus {
        START,
        PAUSE,
        RELEASE
    }

    // 设置商品详情页类型
    abstract fun setPlatformType(type: DetailPageShowType)

    // 设置购买按钮点击事件
    abstract fun setOnBuyClickListener(listener: OnClickListener)

    // 设置分享按钮点击监听
    abstract fun setOnShareClickListener(listener: OnClickListener)

    // 获取相似推荐
    abstract fun getSimRV(data: List<TbkForward>?): View?

    // 视频Video控制
    abstract fun videoCtro(status: VideoStatus)

    /**
     * 根据平台返回详情页展示类型
     * */
    fun getPlatform(type: Platform): DetailPageShowType {
        // Only PLATFORM_JD maps to JD; every other Platform value, PLATFORM_TB included, gives TB.
        return when (type) {
            Platform.PLATFORM_TB -> DetailPageShowType.TB
            Platform.PLATFORM_JD -> DetailPageShowType.JD
            else -> DetailPageShowType.TB
        }
    }
}
