// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer): keeps played videos in a disk cache
// (app cache dir "video-cache", oldest files dropped past the size / count limits). getProxyUrl answers a cached copy
// as a file URL; an uncached URL is answered as is while a background download puts it into the cache for next time.
// (No local HTTP proxy runs, so the first play streams from the network.)
package com.danikula.videocache

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.Executors

class HttpProxyCacheServer private constructor(private val cacheDir: File, private val maxSize: Long, private val maxCount: Int) {
    private val executor = Executors.newSingleThreadExecutor()
    private val pending = Collections.synchronizedSet(HashSet<String>())

    fun getProxyUrl(url: String): String {
        val file = File(cacheDir, name(url))
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis())
            return Uri.fromFile(file).toString()
        }
        if ((url.startsWith("http://") || url.startsWith("https://")) && pending.add(url)) {
            executor.execute { download(url, file) }
        }
        return url
    }

    private fun download(url: String, file: File) {
        val part = File(file.path + ".download")
        try {
            cacheDir.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode / 100 != 2) return
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            if (part.renameTo(file)) trim()
        } catch (e: Exception) {
            Log.w("HttpProxyCacheServer", "caching $url failed: $e")
        } finally {
            part.delete()
            pending.remove(url)
        }
    }

    private fun trim() {
        val files = (cacheDir.listFiles() ?: return).filter { it.isFile && !it.name.endsWith(".download") }.sortedBy { it.lastModified() }
        var total = files.sumOf { it.length() }
        var count = files.size
        for (f in files) {
            if (total <= maxSize && count <= maxCount) break
            total -= f.length()
            count--
            f.delete()
        }
    }

    private fun name(url: String): String {
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        val ext = Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.length in 1..4 }
        return if (ext != null) "$md5.$ext" else md5
    }

    class Builder(context: Context) {
        private val cacheDir = File(context.applicationContext.cacheDir, "video-cache")
        private var maxSize = 512L * 1024 * 1024
        private var maxCount = Int.MAX_VALUE

        fun maxCacheSize(maxSize: Long) = apply { this.maxSize = maxSize }

        fun maxCacheFilesCount(count: Int) = apply { maxCount = count }

        fun build() = HttpProxyCacheServer(cacheDir, maxSize, maxCount)
    }
}
