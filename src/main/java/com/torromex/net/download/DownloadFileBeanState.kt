package com.torromex.net.download

/**
 * value is only a constructor parameter, not a property, so it cannot be read back.
 */
enum class DownloadFileBeanState(value:Int) {
    //待下载
    WAITTODOWNLOAD(1),
    //下载中
    DOWNLOADING(2),
    //下载失败
    DOWNLOADFAIL(3),
    //下载成功
    DOWNLOADSUCCESS(4),
    //下载暂停
    PAUSEDOWNLOAD(5)
}
