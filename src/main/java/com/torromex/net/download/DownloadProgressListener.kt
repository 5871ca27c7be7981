package com.torromex.net.download

/**
 * 描述：下载进度反馈接口
 */
interface DownloadProgressListener {

    /**
     * @param currentSize 当前下载字节大小
     * @param totalSize 总共所需下载字节大小
     * @param isDone 是否下载完成
     */
    fun onProgress(currentSize:Long, totalSize:Long, isDone:Boolean)

    /**
     * @param bytesRead 本次read读取的字节数
     */
    fun onBytesRead(bytesRead:Long)
}
