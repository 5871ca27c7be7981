/*
 * Callback invoked with the key file once its download has finished.
 */
package com.torromex.net.download

import java.io.File

interface KeyDownloadListener {
    /**
     * key文件下载好了
     */
    fun onFileReady(file: File)
}
