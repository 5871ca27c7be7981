package com.torromex.biz

import com.torromex.logging.printLog
import com.torromex.ext.writeBodyToFile
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.net.download.DownloadProgressListener
import com.torromex.net.download.KeyDownloadListener
import com.torromex.net.download.M3u8DownloadListener
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

class ApiRepository {

    /* 文件key下载回调 */
    class KeyFileDownloadObserver(
        private val downloadComplete: Ref.BooleanRef,
        private val zipFilePath: Ref.ObjectRef<String>,
        private val listener: KeyDownloadListener
    ) : CommonFileObserver() {

        override fun onError(status: String, errorMsg: String) {}

        /**
         * onFileReady fires only if a body arrived, was written to zipFilePath and the shared flag
         * reads done. onError and onCancel are empty, so otherwise nothing is reported.
         */
        override fun onData(retResponseBody: ResponseBody?) {
            if (retResponseBody != null && writeBodyToFile(retResponseBody, zipFilePath.element)) {
                if (downloadComplete.element) {
                    listener.onFileReady(File(zipFilePath.element))
                }
            }
        }

        override fun onCancel() {}
    }

    /* 记录下载是否完成 */
    class CompletionFlagListener(private val completionFlag: Ref.BooleanRef) :
        DownloadProgressListener {

        override fun onBytesRead(bytesRead: Long) {}
        /**
         * The flag is overwritten on every report, so it holds the last done value, not whether
         * done was ever true.
         */
        override fun onProgress(progress: Long, currentPos: Long, done: Boolean) {
            completionFlag.element = done
        }
    }

    /* 文件回调下载 */
    class FileDownloadObserver(
        private val downloadComplete: Ref.BooleanRef,
        private val path: String,
        private val listener: DownloadCallback
    ) :
        CommonFileObserver() {
        override fun onError(status: String, errorMsg: String) {
            listener.onDownloadFail(errorMsg)
        }

        override fun onData(retResponseBody: ResponseBody?) {
            retResponseBody?.let {
                if (writeBodyToFile(it, path) && downloadComplete.element) { // 先确保文件写入IO全部完成
                    listener.onDownloadSuccess(File(path))
                } else {
                    // A failed write and a write that ended before done was set both end up here
                    // as "none data".
                    listener.onDownloadFail("none data")
                }
            } ?: listener.onDownloadFail("server contact error")
        }

        override fun onCancel() {
            listener.onCancel()
        }

    }

    /* 文件下载进度监听 */
    class DownloadCallbackProgressListener(private val listener: DownloadCallback, private val finished: Ref.BooleanRef) :
        DownloadProgressListener {
        override fun onBytesRead(bytesRead: Long) {
            listener?.onNetSpeedChanged(bytesRead)
        }

        override fun onProgress(progress: Long, currentPos: Long, done: Boolean) {
            listener.onProgressChanged(progress, currentPos)
            finished.element = done
            printLog(this, "download", "$progress/$currentPos")
        }
    }

    /* M3U8文件下载进度监听 */
    class M3u8CallbackListener(private val callback: DownloadCallback, private val finished: Ref.BooleanRef) :
        M3u8DownloadListener {
        override fun onFinished(finished: Boolean) {
            // this. is needed because the parameter named finished shadows the Ref property.
            this.finished.element = finished
        }

        override fun onBytesWritten(bytesRead: Long) {
            callback.onNetSpeedChanged(bytesRead)
        }
    }

    /* 把下载进度转给M3U8监听 */
    class M3u8ProgressAdapter(private val listener: M3u8DownloadListener) : DownloadProgressListener {
        override fun onBytesRead(bytesRead: Long) {
            listener.onBytesWritten(bytesRead)
        }

        /**
         * Only done is passed on; progress and currentPos are dropped.
         */
        override fun onProgress(progress: Long, currentPos: Long, done: Boolean) {
            listener.onFinished(done)
        }
    }

}
