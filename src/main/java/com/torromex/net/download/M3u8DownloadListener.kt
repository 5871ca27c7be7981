package com.torromex.net.download

/**
 * onBytesWritten reports byte counts; onFinished reports overall success or failure.
 */
interface M3u8DownloadListener {
    /**
     * 写入进度
     *
     * @param readSize 字节数
     */
    fun onBytesWritten(readSize:Long)

    /**
     * 下载M3U8完成
     */
    fun onFinished(success: Boolean)
}
