/*
 * Wraps an OkHttp response body so that reading it reports progress. The content type and length
 * come from the wrapped body. On first use, source() wraps the body's source once in a counting
 * ForwardingSource. Each read adds its bytes to a running total and notifies the listener.
 */
package com.torromex.net.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import java.io.IOException
import java.net.SocketException

/**
 * 描述：下载进度响应体
 */
class ProgressResponseBody (
        private val responseBody: ResponseBody,
        private val downloadProgressListener: DownloadProgressListener): ResponseBody() {
    /**
     * Cached so that repeated source() calls share one stream and one running total.
     */
    private var bufferedSource: BufferedSource? = null
    private var bytesRead:Long = 0

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource? {
        var tempSource = bufferedSource
        if (tempSource == null) {
            tempSource = Okio.buffer(wrapSource(responseBody.source()))
            bufferedSource = tempSource
        }
        return tempSource
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                // Count of bytes returned by this read, or -1 at end of stream.
                var bytesReads = 0L

                try{
                    // Example with contentLength 1000 and reads of 600, then 400, then end of
                    // stream: onProgress(600,1000,false), (1000,1000,false), (1000,1000,true),
                    // while onBytesRead gets 600, 400, then -1.
                    bytesReads = super.read(sink, byteCount)
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    // 增加当前读取的字节数，如果读取完成了bytesReads会返回-1
                    bytesRead += if (bytesReads.toInt() == -1) 0 else bytesReads

                    // 回调，如果contentLength()不知道长度，会返回-1
                    downloadProgressListener.onProgress(bytesRead, responseBody.contentLength(), bytesReads.toInt() == -1)
                    downloadProgressListener?.onBytesRead( bytesReads )
                }catch (e:SocketException){
                    // On SocketException the listener is told 0 bytes, then the exception propagates.
                    downloadProgressListener?.onBytesRead( 0L )
                    throw e
                }

                // -1 is returned unchanged so the caller still sees the end of the stream.
                return bytesReads
            }
        }
    }

}
