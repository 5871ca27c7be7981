package com.torromex.net.download

import com.torromex.net.CommonFileObserver
import java.io.File

/**
 * Callbacks for one download: start, observer updates, speed and progress, ending in cancel,
 * success or failure.
 */
interface DownloadCallback {

    /**
     * 下载开始
     *
     * @param commonFileObserver 观察者
     */
    fun onDownloadStart(commonFileObserver: CommonFileObserver)

    /**
     * 观察者更新
     *
     * @param commonFileObserver 观察者
     */
    fun onUpdateObserver(commonFileObserver:CommonFileObserver)

    /**
     * 速度变化
     *
     * @param speed 速度
     */
    fun onNetSpeedChanged(speed:Long)

    /**
     * 进度变化
     *
     * @param currentSize 进度
     * @param totalSize   总进度
     */
    fun onProgressChanged(currentSize:Long, totalSize:Long)

    /**
     * 下载取消
     */
    fun onCancel()

    /**
     * 下载成功
     *
     * @param file 下载文件
     */
    fun onDownloadSuccess(file: File)

    /**
     * 下载失败
     *
     * @param msg 原因
     */
    fun onDownloadFail(msg:String)
}
