package com.torromex.push

import android.content.Context

/**
 * Contract each push channel implements; getType tells the channels apart by an integer.
 */
interface Push {
    /**
     * 推送类型
     */
    fun getType(): Int

    /**
     * app 启动时回调
     */
    fun onAppStart()

    /**
     * 获取阿里推送的 deviceId
     */
    fun getDeviceId(): String

    /**
     * 初始化
     */
    fun initialize(context: Context)

    /**
     * 关闭推送通道
     */
    fun stop()
}
